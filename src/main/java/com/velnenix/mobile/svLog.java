/*
 * Appends timestamped lines to a fixed log file, but only while that file already exists, so
 * creating the file turns logging on. Appends are serialized on one lock object, and each one
 * opens and closes the file.
 */
package com.velnenix.mobile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public abstract class svLog {
	static File file = new File("sdcard/sv.log");
	static Object _lockObj=new Object();
	public static void init(){
		if(file.exists()){
			append("**********");
		}
	}
	public static void append(String text){
		synchronized(_lockObj) {
			if(file.exists()){	
				try {
					Date date=new Date();
					BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
					buf.append(new Timestamp(date.getTime()).toString()+" - "+text);
					buf.newLine();
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
