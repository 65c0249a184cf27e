// Stand-in for com.king.photo's PublicWay: the most pictures AlbumActivity lets the user pick.
package com.king.photo.util;

public class PublicWay {
	public static int num = 9;
}
