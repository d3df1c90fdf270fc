/*
 * Scrambles text or file bytes by XOR with a repeating 16-byte key table, and restores them.
 * Encoding starts the key at a random index and inserts a header after the first few data bytes.
 * The header holds that index and a copy of the key table. Decoding checks the copy, reads the
 * index back and XORs the remaining bytes with the same key sequence. Decoding returns an empty
 * string unless cKey has first been set to the value IsHandled compares against.
 */
package com.velnenix.mobile;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Random;

public class EncryptClass {

	//Help Method to Reference an Object Type. Example RefObject<byte[]>
 	public static class RefObject<T> {
		   /**
		    * Holds the array so that the private SaveContent can fill the caller's output buffer.
		    */
		   public T argvalue;
		   public RefObject(T refarg) {
		       argvalue = refarg;
		   } 
	}
	
	// XOR key, also embedded in the output as an identification code
	private static byte[] nList={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	/**
	 * With nPos at 2, the header goes at position 4, or at the last data byte when there are fewer
	 * than five.
	 */
	private static int nPos=2;
	
	//Call Method in this Method for File 
	public static void SaveFile(String cFile, String xContent) {

		byte[] ByteArray;
		byte[] RetArray;

		ByteArray= xContent.getBytes();
		// Output needs room for the data plus one start-index byte and the 16-byte key copy, 17
		// extra bytes in all.
		RetArray=new byte[ByteArray.length+nList.length+1];
		RefObject<byte[]> tempRef_ByteArray = new RefObject<byte[]>(ByteArray);
	
		RefObject<byte[]> tempRef_RetArray = new RefObject<byte[]>(RetArray);
		
		SaveContent(tempRef_ByteArray, tempRef_RetArray);
		
		RetArray = tempRef_RetArray.argvalue;
		try {
			FileOutputStream output = new FileOutputStream(cFile);
			output.write(RetArray,0,RetArray.length);
			output.close();
		} catch (IOException ex) {		
			Utils.ShowAlert("File ioerror : " + ex.getMessage());				
		}
	}
	
	public static void SaveContent(String cInFile, String cOutFile) {
		byte[] ByteArray = null;
		byte[] RetArray;

		try {
			FileInputStream input = new FileInputStream(cInFile);
			ByteArray = new byte[input.available()];
			input.read(ByteArray, 0, input.available());
			input.close();
		} catch (IOException ex) {		
			Utils.ShowAlert("File ioerror : " + ex.getMessage());				
		}
		// A failed read leaves the array null, so the method returns after the alert without
		// writing the output file.
		if (ByteArray == null) return;
		RetArray=new byte[ByteArray.length+nList.length+1];
		RefObject<byte[]> tempRef_ByteArray = new RefObject<byte[]>(ByteArray);
	
		RefObject<byte[]> tempRef_RetArray = new RefObject<byte[]>(RetArray);
		
		SaveContent(tempRef_ByteArray, tempRef_RetArray);
		
		RetArray = tempRef_RetArray.argvalue;
		try {
			FileOutputStream output = new FileOutputStream(cOutFile);
			output.write(RetArray,0,RetArray.length);
			output.close();
		} catch (IOException ex) {		
			Utils.ShowAlert("File ioerror : " + ex.getMessage());				
		}
	}
   //Calls the whole purpose to encrypt files
	
	private static void SaveContent(RefObject<byte[]> ByteArray, RefObject<byte[]> RetArray) {
 		Random aRandom = new Random();
		int n,i,j,k,nCodePos,nStart,d;
		// nextInt(15) gives a start index from 0 to 14, which fits in the single header byte.
		n=aRandom.nextInt(nList.length-1);
		nStart=n;
		j=0;
 		// Code-Pos festlegen	
		nCodePos=Math.min(nPos+2,ByteArray.argvalue.length-1);
		for (i=0;i<=ByteArray.argvalue.length-1;i++) {
			d=nList[n];
			// Nutzdaten verschieben
			if (i==nCodePos) {
				// j still equals i here because nothing has been inserted yet. For 10 input bytes:
				// data bytes 0..3 go to 0..3, the start index to 4, the key copy to 5..20 and data
				// bytes 4..9 to 21..26, 27 bytes in all.
				RetArray.argvalue[i]=(byte)nStart;
				for (k=0;k<=nList.length-1;k++) {
					RetArray.argvalue[j+k+1]=nList[k];
				}
				j+=nList.length+1;
			}
			RetArray.argvalue[j] =(byte)(ByteArray.argvalue[i]^d);
			j++;
			n++;
			if (n>=nList.length) n=0;
		}
		// Return by reference
	}

	private static boolean IsHandled() {
		return (cKey.equals("*9109"));
	}
	
	//Start of the methods to load the encrypted contents back to plaintext

	public static String LoadContent64(String xData) {
		byte[] byteArray;
		// The Base64 text is decoded with default flags and then handled like file contents.
		byteArray= Base64.decode(xData, Base64.DEFAULT);
		return LoadContent(byteArray);
	}

	public static String LoadContent(String cFile) {
		String s="";
		byte[] bs;
		FileInputStream fs;
		
		try {									
			fs = new FileInputStream(cFile);
			// The whole file is read into one buffer sized by available(). An IO error returns the
			// empty string.
			bs = new byte[fs.available()];
			fs.read(bs, 0, fs.available());
			fs.close();
		} catch(IOException e) {
			return s;
		}
		
		s=LoadContent(bs);
		
		return s;
	}

	private static String LoadContent(byte[] ByteArray) {
		String s="";
		
		if (!IsHandled()) {return s;}
		
		byte[] RetArray;
		int i,nAdd,n,nCodePos;
		nAdd=nList.length+1;
		// Encoded length is data length plus 17, so min(nPos+2, length-18) on the next line
		// recomputes the encoder's header position: 27 bytes give min(4, 9) = 4.
		if (ByteArray.length<=nAdd) return s;
		// Pos für Code
		nCodePos=Math.min(nPos+2,ByteArray.length-nAdd-1);
		
		// Kennungscode checken
		for (i=0;i<nList.length;i++) {
			if (ByteArray.length<=i+nCodePos) return s;
			if (ByteArray[i+nCodePos+1] !=nList[i]) return s;
		}
		
		RetArray=new byte[ByteArray.length-nAdd];
		
		// Startposition bestimmen
		n=ByteArray[nCodePos];
		n=n % nList.length;
		int j=0;
		int d;
		for (i=0;i<ByteArray.length;i++) {
			// nur Nutzdaten, nicht den Kennungscode berücksichtigen
			if (i< nCodePos || i> nCodePos + nAdd -1) {
				// Positions nCodePos through nCodePos+16 hold the index and key copy and are
				// skipped. Every other byte is XORed with the next key entry, wrapping after 16.
				d=nList[n];
				RetArray[j] =(byte)(ByteArray[i]^d);
				j++;
				n++;
				if (n>=nList.length) n=0;
			}
		}				
		  
		// Decoded as UTF-8 and trimmed of surrounding whitespace.
		s=new String(RetArray,0,RetArray.length,Charset.forName("UTF-8")).trim();
		return s;
	}
	
	//Unlock code required before encrypted contents can be loaded
	public static String cKey="";
}
