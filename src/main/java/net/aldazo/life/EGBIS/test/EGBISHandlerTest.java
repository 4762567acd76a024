/*
 * Lists a fixed dataset directory, queues each file whose name ends in .jpg on an EGBISHandler,
 * and then calls processFilesList once every file has been added.
 */
package net.aldazo.life.EGBIS.test;

import java.io.File;

import net.aldazo.life.EGBIS.EGBISHandler;

public class EGBISHandlerTest {

	public static void main(String[] args) {
		EGBISHandler handler = new EGBISHandler();
		File[] images  = (new File("/home/user/datasets/misc")).listFiles();
		for(File image : images)
			if(image.getName().endsWith(".jpg"))
				handler.addFile(image.getPath());
		
		handler.processFilesList();
	}
}
