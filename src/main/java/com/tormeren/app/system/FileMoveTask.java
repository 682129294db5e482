package com.tormeren.app.system;

import android.util.Log;

import com.app.config.Settings;

import java.io.File;

class FileMoveTask implements Runnable {
	private final String sourcePath;
	private final String targetPath;
	
	FileMoveTask(String src, String des) {
		sourcePath = src;
		targetPath = des;
	}

	@Override
	public void run() {
        try {  
			if (Settings.debugEnabled) {
				Log.i("motionelf_src", sourcePath);
				Log.i("motionelf_des", targetPath);
            }
			
			File file1=new File(sourcePath); 
			file1.renameTo(new File(targetPath));
			
       } catch (Exception e) {  
           Log.e("moveFileError", e.toString());  
       }
	}
}
