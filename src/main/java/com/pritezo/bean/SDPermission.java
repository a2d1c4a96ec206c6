/*
 * Checks that external storage is writable by making sure its DCIM folder exists, then creating
 * and deleting a hidden probe file there, returning false on any failure.
 */
package com.pritezo.bean;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class SDPermission {

	public static boolean checkFsWritable(){ 
		String directoryName = Environment.getExternalStorageDirectory().toString() + "/DCIM"; 
		File directory = new File(directoryName); 
		if (!directory.isDirectory()) { 
		if (!directory.mkdirs()){      
		return false; 
		} 
		} 
		File f = new File(directoryName, ".probe"); 
		try {         
			// A leftover probe would make createNewFile return false, so it is removed first.
			if (f.exists()){           
				f.delete();         
				}         
		if (!f.createNewFile()){           
				return false;
				}        
		f.delete();
		} catch (IOException ex){       
		return false; 
		}     
		return true; 
	} 
}
