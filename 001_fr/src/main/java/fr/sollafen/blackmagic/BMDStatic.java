/*
 * Static helpers for byte-level work: dumping buffers, parsing hex, testing bit masks, joining two
 * bytes into a 16-bit word and packing an image into a 32-bit-per-pixel luma, chroma and alpha
 * stream. createFileCache chains the image path: it reads a file, packs it at 1920x1080 through
 * prepImageForSwitcher, then writes the bytes and their MD5 digest. getRunLength and compress
 * build the same run-length layout but are called by neither. The nested classes hold numeric
 * source identifiers as mutable static ints.
 */
package fr.sollafen.blackmagic;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class BMDStatic {

	
	
	
	public static  void print(byte[] buff)
	{
		print(buff,buff.length);
	}
	
	/**
	 * Prints the first limit bytes as four rows: zero-padded binary, raw char, unsigned decimal
	 * and unsigned hex, each cell eight columns wide. A limit above the buffer length prints every
	 * byte. The & 0xFF masks make (byte)0xF0 show as 11110000, 240 and f0 instead of a negative
	 * value.
	 */
	public static  void print(byte[] buff, int limit)
	{
		int i = 0;
		for (byte b : buff) {
			if(i<limit) {
				i++;
				System.out.print(String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0')+" ");
			}
		}
		System.out.println();
		 i = 0;
		for (byte b : buff) {
			if(i<limit) {
				i++;
				// The char cast sign-extends, so bytes above 127 become chars from U+FF80 to
				// U+FFFF.
				System.out.print(String.format("%8c", ((char)b))+" ");
			}
		}
		System.out.println();
        i = 0;
		for (byte b : buff) {
			if(i<limit) {
				i++;
				System.out.print(String.format("%8d", b&0xFF)+" ");
			}
		}
		System.out.println();
		System.out.println();

		i = 0;
		for (byte b : buff) {
			if(i<limit) {
				i++;
				// %h prints the hash code in hex, which for an Integer is the value itself, so 171
				// prints as ab.
				System.out.print(String.format("%8h", b&0xFF)+" ");
			}
		}
		
		System.out.println();
		System.out.println();
		
	}
	
	/**
	 * Two hex characters make one byte, high nibble first: "1F" gives (1<<4)+15 = 31. The length
	 * must be even, or charAt(i+1) runs past the end on the last pair.
	 */
	public static byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	/** Check if a specific bitmask is set. */
	
	public static boolean bitmask(int value, int mask)
	{
		// True only when all bits of mask are set in value: bitmask(6, 4) is true, bitmask(6, 5)
		// is false, and a zero mask always gives true.
		return( (value & mask) == mask );
	}
	
	
	/**
	 * Joins two bytes big-endian into an unsigned 16-bit value; the masks stop sign extension, so
	 * (byte)0x12 and (byte)0xFF give 0x12FF (4863).
	 */
	public static int word(byte b1, byte b2) {
		
		return ((b1 & 0xFF) << 8) | ((b2 & 0xFF)); 
				
	}
	
	/**
	 * Only the low 8 bits of each int count, so word(0x1FF, 2) is 0xFF02.
	 */
	public static int word(int b1, int b2) {
		
		return ((b1 & 0xFF) << 8) | ((b2 & 0xFF)); 
				
	}
	
	
	
	/**
	 * The digest covers the uncompressed packed data, 1920*1080*4 = 8,294,400 bytes, and is
	 * written before the data file. Any read, digest or write failure propagates.
	 */
	public static void createFileCache(Path path, Path target, Path md5target) throws Exception {

		

		System.out.println("Create cache file for logo");
		BufferedImage bi2;
		bi2 = ImageIO.read(path.toFile());
		System.out.println("End of Load image -> prepare");
		byte[] data = prepImageForSwitcher(bi2, 1920, 1080);
		
		MessageDigest md = MessageDigest.getInstance("MD5");
	    md.update(data);
	    Files.write(md5target,md.digest(),StandardOpenOption.CREATE );

		System.out.println("End of prepare");
	    Files.write(target,data,StandardOpenOption.CREATE );

	}
	
	
	
	
	/**
	 * A byte seen once is copied as is; a run of two or more becomes eight 0xFE bytes, an
	 * eight-byte count field and the byte. Example: {5,5,5,7} gives FE x8, 00 00 00 03 00 00 00
	 * 00, 05, 07. Index 0 is read before the loop, so at least one byte is needed.
	 */
	public static byte[] getRunLength(byte[] imageByteArray)    {
        ByteArrayOutputStream dest = new ByteArrayOutputStream();
                
        byte lastByte, thisByte;

        lastByte = imageByteArray[0];
        int matchCount = 1;
        for (int i=1; i<imageByteArray.length; i++)   {
            thisByte = imageByteArray[i];
            if (lastByte == thisByte) {
                matchCount++;
            }
            else   {   // This Byte is different from the last
                if (matchCount == 1)
                	dest.write(lastByte);
                else   {
 	                   dest.write(0xFE);dest.write(0xFE);dest.write(0xFE);dest.write(0xFE);dest.write(0xFE);dest.write(0xFE);dest.write(0xFE);dest.write(0xFE); // Escape Character x8
 	                   // putInt fills positions 0 to 3 big-endian and 4 to 7 stay zero, so the
 	                   // count field is the int followed by four zero bytes.
 	                   ByteBuffer bb = ByteBuffer.allocate(8);
 	                   bb.putInt(matchCount);
 	                   dest.write(  bb.get(0));
 	                   dest.write(  bb.get(1));
 	                   dest.write(  bb.get(2));
 	                   dest.write(  bb.get(3));
 	                   dest.write(  bb.get(4));
 	                   dest.write(  bb.get(5));
 	                   dest.write(  bb.get(6));
                 	   dest.write(  bb.get(7)); 
                 	   dest.write(lastByte);
									
                }
                  matchCount = 1;  // reset the match
                  lastByte = thisByte;
            }
        }
        // A run is only flushed when a different byte arrives, so the last one is still pending
        // here.
        if (matchCount == 1)
        	dest.write(lastByte);
        else   {
	                   dest.write(0xFE);dest.write(0xFE);dest.write(0xFE);dest.write(0xFE);dest.write(0xFE);dest.write(0xFE);dest.write(0xFE);dest.write(0xFE); // Escape Character x8
	                   ByteBuffer bb = ByteBuffer.allocate(8);
	                   bb.putInt(matchCount);
	                   dest.write(  bb.get(0));
	                   dest.write(  bb.get(1));
	                   dest.write(  bb.get(2));
	                   dest.write(  bb.get(3));
	                   dest.write(  bb.get(4));
	                   dest.write(  bb.get(5));
	                   dest.write(  bb.get(6));
                	   dest.write(  bb.get(7)); 
                	   dest.write(lastByte);
								
        	
        }
        return dest.toByteArray();
	}
	

	/**
	 * Same layout as getRunLength: two putInt(0xFEFEFEFE) calls give the eight-byte escape. count
	 * == 0 means nothing read yet, so an empty array returns an empty result. Example: {1,1,2}
	 * gives FE x8, 00 00 00 02 00 00 00 00, 01, 02.
	 */
	public static byte[] compress(byte[] image) {
	    byte[] original = image;
	    ByteArrayOutputStream compressed = new ByteArrayOutputStream();
	    byte letter = 0;
	    int count = 0;

	    for (int i = 0; i < original.length; i++) {
	        // The count != 0 test keeps the first byte from extending a run of the initial letter
	        // value 0.
	        if (count != 0 && letter == original[i]) {
	            count++;
	        } else {
	            if (count > 1) {
	                compressed.write(ByteBuffer.allocate(8).putInt(0xFEFEFEFE).putInt(0xFEFEFEFE).array(), 0, 8);
	                compressed.write(ByteBuffer.allocate(8).putInt(count).array(), 0, 8);
	            }
	            if (count != 0)
	                compressed.write(letter);
	            
	            letter = original[i];
	            count = 1;
	        }

	    }
	    
        if (count > 1) {
            compressed.write(ByteBuffer.allocate(8).putInt(0xFEFEFEFE).putInt(0xFEFEFEFE).array(), 0, 8);
            compressed.write(ByteBuffer.allocate(8).putInt(count).array(), 0, 8);
        }
        if (count != 0)
            compressed.write(letter);
	    
	    
	    return compressed.toByteArray();
	}
	/**
	 * Scales to width x height, then packs each pixel into 32 bits as 12-bit alpha, 10-bit chroma
	 * and 10-bit luma. The first pixel of each pair carries U and the second V. The output holds
	 * width*height*4 bytes, and width*height must be even because pixels are read in pairs.
	 */
	public static byte[] prepImageForSwitcher(BufferedImage image,int width,int height) throws IOException {
		
		int a1,a2,u1,y1,v2,y2,r1,g1,b1,r2,g2,b2;

		Image tmp=image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		BufferedImage destImage=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d=destImage.createGraphics();
		g2d.drawImage(tmp, 0, 0,null);
		g2d.dispose();
		
		int[] rgbs = new int[width*height];
		
		destImage.getRGB(0, 0, width, height, rgbs, 0, width);
		
		byte[] data = new byte[width*height*4];
		
		for (int i=0;i<(width*height);i+= 2) {
			
			int rgb1 = rgbs[i+0];
			int rgb2 = rgbs[i+1];
			
			int argb1[] = {  ((rgb1>>24)&0xFF)  ,	((rgb1>>16)&0xFF)  , 	((rgb1>>8)&0xFF) , 	(rgb1&0xFF) };
			int argb2[] = {  ((rgb2>>24)&0xFF)  ,	((rgb2>>16)&0xFF)  , 	((rgb2>>8)&0xFF) , 	(rgb2&0xFF) };
			
			r1=argb1[1];
			g1=argb1[2];
			b1=argb1[3];
			
			r2=argb2[1];
			g2=argb2[2];
			b2=argb2[3];
			
			// Widens 8-bit alpha to about 10 bits: 255 * 3.7 truncates to 943.
			a1 = (int) (argb1[0]*3.7);
			a2 = (int) (argb2[0]*3.7);
			//Generate YUV
			y1 = (((( 66*r1   + 129*g1  + 25*b1   + 128) >> 8) + 16)*4 )-1;
			// The integer formulas give 8-bit luma from 16 to 235 and chroma from 16 to 240; *4-1
			// widens them to 10 bits. Opaque white gives y = 939 and u = 511; black gives y = 63.
			u1 = (((((-38*r1) - (74*g1) + 112*b1  + 128) >> 8) + 128)*4)-1;
			y2 = (((( 66*r2   + 129*g2  + 25*b2   + 128) >> 8) + 16)*4 )-1;
			v2 = (((((112*r2) - (94*g2) - 18*b2   + 128) >> 8) + 128)*4)-1;
			
			
			int j = i*4;
			// Byte 0 holds alpha bits 11..4, byte 1 alpha bits 3..0 and chroma bits 9..6, byte 2
			// chroma bits 5..0 and luma bits 9..8, and byte 3 luma bits 7..0. White with a=943
			// packs to 0x3A, 0xF7, 0xFF, 0xAB.
			data[j+0] = (byte) (a1>>4); 
			data[j+1] = (byte) (((a1&0xF)<<4) | (u1>>6));
			data[j+2] = (byte) (((u1&0x3F)<<2) | (y1>>8));
			data[j+3] = (byte) (y1&255);
		
			data[j+4] = (byte) (a2>>4); 
			data[j+5] = (byte) (((a2&0xF)<<4) | (v2>>6));
			data[j+6] = (byte) (((v2&0x3F)<<2) | (y2>>8));
			data[j+7] = (byte) (y2&255);
			
		}
		return data;
	}
	
	public static class AudioSrc {
		
		/** Audio sources */	
		public static int Input_1 = 1;
		public static int Input_2 = 2;
		public static int Input_3 = 3;
		public static int Input_4 = 4;
		public static int Input_5 = 5;
		public static int Input_6 = 6;
		public static int Input_7 = 7;
		public static int Input_8 = 8;
		public static int Input_9 = 9;
		public static int Input_10 = 10;
		public static int Input_11 = 11;
		public static int Input_12 = 12;
		public static int Input_13 = 13;
		public static int Input_14 = 14;
		public static int Input_15 = 15;
		public static int Input_16 = 16;
		public static int Input_17 = 17;
		public static int Input_18 = 18;
		public static int Input_19 = 19;
		public static int Input_20 = 20;
		
		/* Connectors and media players */
		public static int XLR = 1001;
		public static int AES_EBU = 1101;
		public static int RCA = 1201;
		public static int TRS = 1401;
		public static int MP1 = 2001;
		public static int MP2 = 2002;
		
		/**
		 * Returns a new array of the 26 current values in declaration order; the fields are not
		 * final, so reassignments show here.
		 */
		public static int[] getAudioSrc() {
			return new int[] {Input_1,Input_2,Input_3,Input_4,Input_5,Input_6,Input_7,Input_8,Input_9,Input_10,Input_11,Input_12,Input_13,Input_14,Input_15,Input_16,Input_17,Input_18,Input_19,Input_20,XLR,AES_EBU,RCA,TRS,MP1,MP2};
		}
	}
	
	public static class AuxSrc {
		public static int Auxilary_1 = 0;
		public static int Auxilary_2 = 1;
		public static int Auxilary_3 = 2;
        public static int Auxilary_4 = 3;
		public static int Auxilary_5 = 4;
		public static int Auxilary_6 = 5;
	}
	
	public static class MEDIASRC {
		
	    public static int Media_Player_1 = 0;
	    public static int Media_Player_2 = 1;
		
	}
	
	
	/**
	 * Identifiers are grouped by thousands: black and inputs below 1000, then bars, color
	 * generators, media players, key masks, DSK masks, super source, clean feeds, auxiliaries and
	 * ME outputs.
	 */
	public static class VideoSrc {

		/** Video sources */
		public static int BLACK = 0; // Black
		public static int Input_1 = 1;
		public static int Input_2 = 2;
		public static int Input_3 = 3;
		public static int Input_4 = 4;
		public static int Input_5 = 5;
		public static int Input_6 = 6;
		public static int Input_7 = 7;
		public static int Input_8 = 8;
		public static int Input_9 = 9;
		public static int Input_10 = 10;
		public static int Input_11 = 11;
		public static int Input_12 = 12;
		public static int Input_13 = 13;
		public static int Input_14 = 14;
		public static int Input_15 = 15;
		public static int Input_16 = 16;
		public static int Input_17 = 17;
		public static int Input_18 = 18;
		public static int Input_19 = 19;
		public static int Input_20 = 20;
		public static int Color_Bars = 1000;// Color bars
		public static int Color_1 = 2001; // Color generator 1
		public static int Color_2 = 2002; // Color generator 2
		public static int Media_Player_1 = 3010; // Media Player 1
		public static int Media_Player_1_Key = 3011; // Media Player 1 key
		public static int Media_Player_2 = 3020; // Media Player 2
		public static int Media_Player_2_Key = 3021; // Media Player 2 key
		public static int Key_1_Mask = 4010; // Key 1 mask
		public static int Key_2_Mask = 4020; // Key 2 mask
		public static int Key_3_Mask = 4030; // Key 3 mask
		public static int Key_4_Mask = 4040; // Key 4 mask
		public static int DSK_1_Mask = 5010; // DSK 1 mask
		public static int DSK_2_Mask = 5020; // DSK 2 mask
		public static int Super_Source = 6000; // Super Source
		public static int Clean_Feed_1 = 7001; // Clean feed 1
		public static int Clean_Feed_2 = 7002; // Clean feed 2
		public static int Auxilary_1 = 8001; // Auxilary 1
		public static int Auxilary_2 = 8002; // Auxilary 2
		public static int Auxilary_3 = 8003; // Auxilary 3
		public static int Auxilary_4 = 8004; // Auxilary 4
		public static int Auxilary_5 = 8005; // Auxilary 5
		public static int Auxilary_6 = 8006; // Auxilary 6
		public static int ME_1_Prog = 10010; // ME 1 Program
		public static int ME_1_Prev = 10011; // ME 1 Preview
		public static int ME_2_Prog = 10020; // ME 2 Program
		public static int ME_2_Prev = 10021; // ME 2 Preview
		public static int UNKNOWN = 32666;
	}
}
