/*
 * Decodes the first image of a GIF byte stream into a Bitmap. decode resets the color tables and
 * calls readHeader, which reads the signature, the screen size and the global palette. readFrames
 * then scans blocks, applying graphic-control and NETSCAPE2.0 loop extensions, until readFrame
 * returns an image or the stream ends. readFrame reads the image geometry, picks the local or
 * global palette, runs decodeLzw to fill the shared pixels array, and runs renderFrame to paint
 * that array onto a screen-sized bitmap. All steps share the input stream, the block buffer and
 * the frame fields, so the header must be read before any frame.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.InputStream;

public class GifDecoder {
    protected InputStream input;
    protected boolean interlace;
    protected short[] prefix;
    protected byte[] suffix;
    protected byte[] pixelStack;
    protected byte[] pixels;
    protected int screenWidth;
    protected int screenHeight;
    protected Bitmap image;
    protected int frameWidth;
    protected int frameHeight;
    protected int frameX;
    protected int frameY;
    protected boolean hasGlobalColorTable;
    protected int[] globalColorTable;
    protected int[] activeColorTable;
    protected int loopCount = 1;
	protected int[] localColorTable;
	protected byte[] block = new byte[256];
	protected int blockSize = 0;
	protected int disposalMethod = 0;
	protected boolean hasTransparency = false;
	protected int delayMs = 0;
	protected int transparentIndex;
	protected int globalColorTableSize;
	protected int pixelAspect;
	protected int bgColorIndex;
	protected int bgColor;
	protected boolean hasLocalColorTable;
	protected int localColorTableSize;
	
	/**
	 * Walks decoded rows in stream order and maps each one to its screen row. Interlaced rows
	 * arrive in four passes: every 8th from 0, every 8th from 4, every 4th from 2, then every 2nd
	 * from 1. A 10-row frame therefore fills rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
	 */
	protected void renderFrame() {
		int[] screenPixels = new int[screenWidth * screenHeight];
		int inc = 8;
		int pass = 1;
		int iline = 0;
		for (int i = 0; i < frameHeight; i++) {
			int line = i;
			if (interlace) {
				if (iline >= frameHeight) {
					switch (++pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			int screenLine = line + frameY;
			if (screenLine < screenHeight) {
				int offset = screenWidth * screenLine;
				int pixelOffset = offset + frameX;
				int pixelLineTermination = pixelOffset + frameWidth;
				int screenLineTermination = offset + screenWidth;
				// Clips the row at the screen's right edge, so a frame wider than the space left
				// on the screen does not spill into the next row.
				if (screenLineTermination < pixelLineTermination) {
					pixelLineTermination = screenLineTermination;
				}
				// The source index uses i, not the interlaced line, because pixels holds rows in
				// the order they were decoded.
				int pixelFrameOffset = frameWidth * i;
				while (pixelOffset < pixelLineTermination) {
					int colorIndex = ((int) pixels[pixelFrameOffset++]) & 255;
					int color = activeColorTable[colorIndex];
					// A zero color, which readFrame writes for the transparent index, leaves the
					// fresh array's zero in place.
					if (color != 0) {
						screenPixels[pixelOffset] = color;
					}
					pixelOffset++;
				}
			}
		}
		image = Bitmap.createBitmap(screenPixels, screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
	}
    /**
     * Returns null for a null stream or when no image could be decoded; the stream is closed
     * afterwards and close errors are ignored.
     */
    public Bitmap decode(InputStream stream) {
    	reset();
    	Bitmap gif = null;
    	if (stream != null) {
    		this.input = stream;
    		readHeader();
    		gif = readFrames();
    		try {
    			stream.close();
    		} catch (Exception e) {

    		}
    	}
    	return gif;
    }
	/**
	 * Expands the image's LZW data into one palette index per pixel, reading variable-width codes
	 * least-significant bit first. prefix and suffix hold up to 4096 dictionary strings, and
	 * pixelStack holds one string in reverse so it can be popped in order.
	 */
	protected void decodeLzw() {
		int nullCode = -1;
		int pixelCount = frameWidth * frameHeight;
		if (pixels == null || pixels.length < pixelCount) {
			pixels = new byte[pixelCount];
		}
		if (prefix == null) {
			prefix = new short[4096];
		}
		if (suffix == null) {
			suffix = new byte[4096];
		}
		if (pixelStack == null) {
			pixelStack = new byte[4097];
		}
		int dataSize = readByte();
		// A minimum code size outside 0..11 yields an all-zero frame instead of decoding.
		if (dataSize < 0 || dataSize > 11) {
			for (int i = 0; i < pixelCount; i++) {
				pixels[i] = 0;
			}
			return;
		}
		// Example: dataSize 8 gives clear code 256, end code 257, first free entry 258, 9-bit
		// codes and mask 511.
		int clearCode = 1 << dataSize;
		int listTermination = clearCode + 1;
		int available = clearCode + 2;
		int old = nullCode;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int i = 0; i < clearCode; i++) {
			prefix[i] = 0;
			suffix[i] = (byte) i;
		}
		int datum = 0;
		int bits = 0;
		int count = 0;
		int first = 0;
		int top = 0;
		int pi = 0;
		int bi = 0;
		// i only advances when a pixel is written
		for (int i = 0; i < pixelCount;) {
			// An empty stack means a new code is needed; otherwise the loop only pops and writes
			// the next pixel.
			if (top == 0) {
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					// Each byte is placed above the bits already held, so codes are assembled LSB
					// first across block boundaries.
					datum += (((int) block[bi]) & 255) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code past the next free entry, or the end code, stops decoding; pixels not
				// reached are zeroed afterwards.
				if ((code > available) || (code == listTermination)) {
					break;
				}
				if (code == clearCode) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clearCode + 2;
					old = nullCode;
					continue;
				}
				// The first code after a clear is a single root value and adds no dictionary
				// entry.
				if (old == nullCode) {
					pixelStack[top++] = suffix[code];
					old = code;
					first = code;
					continue;
				}
				int in = code;
				// A code equal to the next free entry is not defined yet; its string is the
				// previous string plus that string's first value.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = old;
				}
				// Follows prefix links back to a root, pushing each suffix, so the string ends up
				// reversed on the stack.
				while (code > clearCode) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = ((int) suffix[code]) & 255;
				// A full 4096-entry dictionary ends decoding.
				if (available >= 4096) {
					break;
				}
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) old;
				suffix[available] = (byte) first;
				available++;
				// Widens codes once the next free entry hits the mask limit. At 512 with mask 511,
				// the width becomes 10 and the mask 1023, up to 12 bits.
				if (((available & codeMask) == 0) && (available < 4096)) {
					++codeSize;
					codeMask += available;
				}
				old = in;
			}
			--top;
			pixels[pi++] = pixelStack[top];
			i++;
		}
		for (int i = pi; i < pixelCount; i++) {
			pixels[i] = 0;
		}
	}
	protected void reset() {
		globalColorTable = null;
		localColorTable = null;
	}
	protected int readByte() {
		int curByte = -1;
		try {
			curByte = input.read();
		} catch (Exception e) {
		}
		return curByte;
	}
	/**
	 * Reads one length-prefixed sub-block into block and returns how many bytes arrived; a zero
	 * length marks the end of a sequence and returns 0.
	 */
	protected int readBlock() {
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				while (n < blockSize) {
					int count = input.read(block, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (n < blockSize) {
			}
		}
		return n;
	}
	/**
	 * Converts RGB triplets into opaque ARGB ints; for example 0x10, 0x20, 0x30 becomes
	 * 0xFF102030. Returns null if the stream ends before every triplet is read.
	 */
	protected int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			while (n < nbytes) {
				int count = input.read(c, n, nbytes - n);
				if (count == -1) {
					break;
				}
				n += count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (n<nbytes){

		} else {
			// The table has 256 slots, so any byte index used in renderFrame stays in bounds;
			// unused slots are 0.
			tab = new int[256];
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = ((int)c[j++]) & 255;
				int g = ((int)c[j++])&255;
				int b = ((int)c[j++])&255;
				tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tab;
	}

	/**
	 * Reads introducer bytes until an image is decoded or the stream ends. Byte 44 starts an image
	 * and 33 an extension whose label picks the handler. -1 or 59 ends the scan, and any other
	 * byte is passed over.
	 */
	protected Bitmap readFrames() {
		Bitmap frame = null;
		boolean eof = false;
		while (!eof && frame == null) {
			int code = readByte();
			switch (code) {
			case 44:
				frame = readFrame();
				break;
			case 33:
				switch(readByte()){
				case 249:
					readGraphicControl();
					break;
					case 1:
						skipBlock();
						break;
					case 254:
						skipBlock();
						break;
					case 255:
						readBlock();
						// Builds the application identifier from the first 11 bytes of the
						// sub-block just read.
						String app = "";
						for(int i=0;i<11;i++){
							app = app + ((char)block[i]);
						}
						if(app.equals("NETSCAPE2.0")){
							readNetscapeLoop();
						} else {
							skipBlock();
						}
						break;
					default:
						skipBlock();
						break;
				}
				break;
			case -1:
			case 59:
				eof=true;
				break;
			default:
				break;
			}
		}
		return frame;
	}
	/**
	 * Skips the size byte and takes the disposal method from bits 2-4 of the packed field (0
	 * becomes 1) and transparency from bit 0. It converts the delay from hundredths to
	 * milliseconds (5 gives 50), then reads the transparent index and the terminator.
	 */
	protected void readGraphicControl(){
		readByte();
		int packed=readByte();
		disposalMethod=(packed&0x1c)>>2;
		if(disposalMethod==0){
			disposalMethod=1;
		}
		hasTransparency=(packed & 1) !=0;
		delayMs=readShort()*10;
		transparentIndex=readByte();
		readByte();
	}
	/**
	 * Screen size and palette stay unset unless the six signature bytes start with "GIF".
	 */
	protected void readHeader(){
		String id="";
		for(int i=0;i<6;i++){
			id=id+((char)readByte());
		}
		if(id.startsWith("GIF")){
			readLogicalScreen();
			if(hasGlobalColorTable){
				globalColorTable=readColorTable(globalColorTableSize);
				if(globalColorTable!=null && bgColorIndex>=0 && bgColorIndex<globalColorTable.length){
					bgColor=globalColorTable[bgColorIndex];
				}
			}
		}
	}
	protected Bitmap readFrame(){
		frameX = readShort();
		frameY = readShort();
		frameWidth = readShort();
		frameHeight = readShort();
		// Rejects negative values and pixel counts that overflow an int, such as 65535 by 65535,
		// before any pixel data is read.
		if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
				|| (long) frameWidth * frameHeight > Integer.MAX_VALUE
				|| screenWidth <= 0 || screenHeight <= 0
				|| (long) screenWidth * screenHeight > Integer.MAX_VALUE) {
			return null;
		}
		int packed = readByte();
		hasLocalColorTable = (packed & 0x80) !=0;
		// The local table holds 2 to the power (low three bits + 1) entries, so 7 gives 256.
		localColorTableSize = (int)Math.pow(2,(packed&0x07)+1);
		interlace = (packed&0x40)!=0;
		if(hasLocalColorTable){
			localColorTable=readColorTable(localColorTableSize);
			activeColorTable=localColorTable;
		} else {
			activeColorTable=globalColorTable;
			if(bgColorIndex==transparentIndex){
				bgColor=0;
			}
		}
		if(activeColorTable==null){
			return null;
		}
		// Zeroing the transparent entry is what makes renderFrame skip those pixels; when the
		// global table is active, the change stays in that shared table.
		if(hasTransparency && transparentIndex>=0 && transparentIndex<activeColorTable.length){
			activeColorTable[transparentIndex]=0;
		}
		decodeLzw();
		// Consumes sub-blocks left after the LZW data, up to the terminator, so the next read
		// starts at an introducer byte.
		skipBlock();
		// renderFrame assigns image again, so the returned bitmap is the one it builds.
		image = Bitmap.createBitmap(screenWidth,screenHeight, Bitmap.Config.RGB_565);
		renderFrame();
		return image;
	}
	protected void readLogicalScreen(){
		screenWidth = readShort();
		screenHeight = readShort();
		int packed = readByte();
		hasGlobalColorTable = ((packed & 0x80)!=0);
		// 2 << n equals 2 to the power n + 1; for example 3 gives 16 colors.
		globalColorTableSize=2<<(packed&7);
		bgColorIndex=readByte();
		pixelAspect=readByte();
	}
	/**
	 * Reads sub-blocks until the terminator; one whose first byte is 1 carries the loop count as a
	 * little-endian 16-bit value.
	 */
	protected void readNetscapeLoop(){
		do {
			readBlock();
			if(block[0]==1){
				int b1=((int)block[1])&255;
				int b2=((int)block[2])&255;
				loopCount=(b2 << 8)|(b1);
			}
			
		} while (blockSize>0);
	}
    /**
     * Little-endian 16-bit read: bytes 0x2C, 0x01 give 300.
     */
    protected int readShort() {
        return readByte() | (readByte() << 8);
    }
	protected void skipBlock(){
		do{
			readBlock();
		} while(blockSize>0);
	}
}
