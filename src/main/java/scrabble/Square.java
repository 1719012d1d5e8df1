package scrabble;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Cette classe contient les information sur les cases
 */
public class Square {

    Image image;
    int index;

    Square(String fileName,int i) {
        index = i;
        try{
          image = Image.createImage("/scrabble/"+fileName);
        }catch(IOException e){
        }
    }
}
