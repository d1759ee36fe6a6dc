/*
 * Writes the images listed in a semicolon-separated string into a new PDF in the Image2PDF folder,
 * one image per page, and returns the path written. A file name already taken gets the current
 * time in milliseconds and an underscore put in front, so scan.pdf becomes that number followed by
 * _scan.pdf. When encryptPdf parses as true, the document is encrypted with the given password.
 */
package fts.image2pdf.demo.pdf;

import android.os.Environment;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class PdfWriter {
    static public  byte[] helloBytes = "hello".getBytes();
    static public  byte[] worldBytes = "World".getBytes();
    public static  String createPdf(String imagePaths, String fileName, String encryptPdf, String password, boolean scaleToFit)throws DocumentException,IOException{
        String imageLocations[];
        String location=Environment.getExternalStorageDirectory() + File.separator + "Image2PDF";
        location+=File.separatorChar+fileName;
        if(!new File(Environment.getExternalStorageDirectory() + File.separator + "Image2PDF").exists())
            new File(Environment.getExternalStorageDirectory() + File.separator + "Image2PDF").mkdir();
        // check if target file already exists. Generate new name if it exists
        if(new File(location).exists())
            location=Environment.getExternalStorageDirectory() + File.separator
                    + "Image2PDF"+File.separatorChar+""+ new Date().getTime()+"_"
                    +fileName;


        Document document = new Document();
        FileOutputStream out = new FileOutputStream(location);
        com.lowagie.text.pdf.PdfWriter writer=com.lowagie.text.pdf.PdfWriter.getInstance(document, out);
        // protect the document with the given password
        if(Boolean.parseBoolean(encryptPdf)){
            writer.setEncryption(password.getBytes(), password.getBytes(),
                    com.lowagie.text.pdf.PdfWriter.ALLOW_PRINTING, com.lowagie.text.pdf.PdfWriter.STANDARD_ENCRYPTION_128);
        }
        document.open();
        imageLocations = imagePaths.split(";");
        try {
            for (int i = 0; i < imageLocations.length; i++) {
                Image image = Image.getInstance(imageLocations[i]);
                if(scaleToFit){
                    // Scales the image to fill exactly the width between the margins, enlarging
                    // smaller images too. With a usable width of 523 points and an image 1046
                    // wide, the percentage is 523 / 1046 * 100 = 50.
                    image.scalePercent((document.getPageSize().getWidth() - document.leftMargin()
                            - document.rightMargin()) / image.getWidth() * 100.0F);
                }
                // center the image
                image.setAlignment(Image.MIDDLE);
                document.add(image);
                document.newPage();
            }
        } catch (Exception e) {
            // an image that fails to load leaves no broken file behind
            out.close();
            new File(location).delete();
            throw e;
        }
        document.close();
        return location;
    }
}
