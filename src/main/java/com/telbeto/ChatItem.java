/*
 * Holds one chat message as string fields, each with a getter and setter: an id, sender and
 * receiver values, the text, a date, and names and pictures. Chat_View_Activity fills only the
 * first four from the server reply and passes empty strings for the rest.
 */
package com.telbeto;

public class ChatItem
{
	String id;
	/**
	 * Filled from the reply's "SenderName"; Chat_View_Adapter compares it with the stored
	 * "UserName" to choose the side of the row.
	 */
	String sender_id;
	/**
	 * Filled from the reply's "Recievername" text, not an id.
	 */
	String reciver_id;
	String message;
	String cdate;
	String nameFrom;
	String nameTo;
	String S_pic;
	String R_pic;

	public ChatItem(String id, String sender_id, String reciver_id, String message, String cdate, String nameFrom, String nameTo, String S_pic, String R_pic)
	{
		this.id = id;
		this.sender_id = sender_id;
		this.reciver_id = reciver_id;
		this.message = message;
		this.cdate = cdate;
		this.nameFrom=nameFrom;
		this.nameTo=nameTo;
		this.S_pic=S_pic;
		this.R_pic=R_pic;
	}

	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id=id;
	}

	public String getsender_id()
	{
		return sender_id;
	}
	public void setsender_id(String sender_id)
	{
		this.sender_id=sender_id;
	}

	public String getreciver_id()
	{
		return reciver_id;
	}
	public void setreciver_id(String reciver_id)
	{
		this.reciver_id=reciver_id;
	}

	
	 	
	public  void setmessage(String message){
		this.message = message;
	}
	public String getmessage() {
		return message;
	}
	
	
	public  void setcurrent_date(String cdate){
		this.cdate = cdate;
	}
	public String getcurrent_date() {
		return cdate;
	}

	public  void setnameFrom(String nameFrom){
		this.nameFrom = nameFrom;
	}
	public String getnameFrom() {
		return nameFrom;
	}

	public  void setnameTo(String nameTo){
		this.nameTo = nameTo;
	}
	public String getnameTo() {
		return nameTo;
	}

	public  void set_sender_pic(String S_pic){
		this.S_pic = S_pic;
	}
	public String get_sender_pic() {
		return S_pic;
	}
	public  void set_reciver_pic(String R_pic){
		this.R_pic = R_pic;
	}
	public String get_reciver_pic() {
		return R_pic;
	}

}
