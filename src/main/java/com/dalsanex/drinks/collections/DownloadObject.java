/*
 * Holds a download's status, byte counts and the database download link.
 */
package com.dalsanex.drinks.collections;

public class DownloadObject
{
	public int status, downloaded, fileSize;
	public static final String dbLink = "http://downloads.example/dbv2.mp3";
	
	
	public void setStatus(int s){
		status = s;
	}
}
