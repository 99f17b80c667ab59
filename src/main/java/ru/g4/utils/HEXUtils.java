/*
 * Formats primitives and arrays as fixed-width strings by mapping each 4-bit group to one byte of
 * HEXS, and packs or unpacks longs to byte arrays in either byte order. The scalar overloads emit
 * one character per nibble, most significant first, giving widths of 2, 4, 8 and 16. Array
 * formatting writes an opening byte, then two digits or four digits and a two-byte separator per
 * element, and overwrites the last separator with a closing byte. Unpacking treats the most
 * significant byte as signed, so results are sign-extended.
 */
package ru.g4.utils;

public class HEXUtils {
	
	
	/**
	 * Indexed by a value from 0 to 15; every formatter shifts and masks its input into that range
	 * before lookup.
	 */
	private static final byte[] HEXS = new byte[] {
		0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46
	};
	
	final public static String toString(byte b) {					
		// >>> on a byte first widens it with sign extension. The 0xf mask keeps only the wanted
		// nibble, so b = -1 still yields index 15 twice.
		final byte[] HEX = new byte[]{
				HEXS[0xf&((b)>>>4)],
				HEXS[0xf&b]
				};
		return new String(HEX);
	}
	
	
	final public static String toString(short b) {
		final byte[] HEX = new byte[]{
				HEXS[0xf&((b)>>>12)],
				HEXS[0xf&((b)>>>8)],
				HEXS[0xf&((b)>>>4)],
				HEXS[0xf&(b)],
				};
		return new String(HEX);
	}
	
	final public static String toString(int b) {
		final byte[] HEX = new byte[]{
				HEXS[0xf&((b)>>>28)],
				HEXS[0xf&((b)>>>24)],
				HEXS[0xf&((b)>>>20)],
				HEXS[0xf&((b)>>>16)],
				HEXS[0xf&((b)>>>12)],
				HEXS[0xf&((b)>>>8)],
				HEXS[0xf&((b)>>>4)],
				HEXS[0xf&(b)],
				};
		return new String(HEX);
	}
	
	final public static String toString(long b) {
		// The cast to int comes after the shift, so all 64 bits are reachable before masking.
		final byte[] HEX = new byte[]{
				HEXS[0xf&(int)((b)>>>60)],
				HEXS[0xf&(int)((b)>>>56)],
				HEXS[0xf&(int)((b)>>>52)],
				HEXS[0xf&(int)(b>>>48)],
				HEXS[0xf&(int)((b)>>>44)],
				HEXS[0xf&(int)((b)>>>40)],
				HEXS[0xf&(int)((b)>>>36)],
				HEXS[0xf&(int)((b)>>>32)],
				HEXS[0xf&(int)((b)>>>28)],
				HEXS[0xf&(int)((b)>>>24)],
				HEXS[0xf&(int)((b)>>>20)],
				HEXS[0xf&(int)((b)>>>16)],
				HEXS[0xf&(int)((b)>>>12)],
				HEXS[0xf&(int)((b)>>>8)],
				HEXS[0xf&(int)((b)>>>4)],
				HEXS[(int)(b)&0xf],
				};
		return new String(HEX);
	}
	
	/**
	 * Печатает слово размером size байт
	 */
	final public static String toString(int b, final int size) {
		// Any size other than 4 or 2 falls to the one-byte form, so size 8 prints only the low
		// byte of b.
		switch (size) {
		case 4:
			return HEXUtils.toString(b);			
		case 2:
			return HEXUtils.toString((short)b);			
		default:			
			return HEXUtils.toString((byte)b);
		}		
	}

	
	final public static String toString(byte[] b) {
		if (b == null) return "[null]";
		return toString(b, 0, b.length);
	}
	
	final public static String toString(byte[]buf, int off, int len) {
		if (buf == null) return "[null]";
		// Written as len > length - off so that a large off + len cannot overflow int and slip
		// past the check.
		if (off < 0 || len < 0 || len > buf.length - off) throw new IndexOutOfBoundsException();		
		if (len == 0) return "[]";
		
		// One opening byte plus four per element writes 4*len + 1 bytes. The last element's
		// trailing space is not copied, so the result is 4*len bytes: len 2 writes 9 and keeps 8.
		final byte[] HEX = new byte[len*4+2];
		int i;
		int size = off+len;
		int b;
		int index=0;
		HEX[index++]=0x5b;
		for ( i = off ; i < size ; i++ ) {
			// Masking with 0xff keeps negative bytes in 0..255, so b>>>4 stays a valid index.
			b = buf[i]&0xff;

			HEX[index++] = HEXS[b>>>4];
			HEX[index++] = HEXS[b&0xf];
			HEX[index++] = 0x2c;
			HEX[index++] = 0x20;
		}
		// The final element's separator becomes the closing byte.
		HEX[index-2]=0x5d;

		return new String(HEX, 0, len*4);
	}

	final public static String toString(short[] b) {
		if (b == null) return "[null]";
		return toString(b, 0, b.length);
	}
	
	final public static String toString(short[]buf, int off, int len) {
		
		if (buf == null) return "[null]";
		if (off < 0 || len < 0 || len > buf.length - off) throw new IndexOutOfBoundsException();		
		if (len == 0) return "[]"; 
		
		// Same layout with six bytes per element, giving a result of 6*len bytes.
		final byte[] HEX = new byte[len*6+2];
		int i;
		int size = off+len;
		int index=0;
		int b;
		HEX[index++]=0x5b;
		for ( i = off ; i < size ; i++ ) {
			// Masking to 0xffff keeps b>>>12 at 15 or below.
			b = buf[i]&0xffff;

			HEX[index++] = HEXS[b>>>12];			
			HEX[index++] = HEXS[(b>>>8) & 0x0000000f];
			HEX[index++] = HEXS[(b>>>4) & 0x0000000f];
			HEX[index++] = HEXS[b&0x0000000f];
			HEX[index++] = 0x2c;
			HEX[index++] = 0x20;			
		}
		HEX[index-2]=0x5d;
		
		return new String(HEX, 0, len*6);		
	}
	
	/**
	 * Старший бит в начале нулевого байта
	 */
	public static long longFromBytesHL(byte[] bytes) {
		return longFromBytesHL(bytes, 0, bytes.length);
	}
	
	/**
	 * Старший бит в конце байта со старшим номером
	 */
	public static long longFromBytesLH(byte[] bytes) {
		return longFromBytesLH(bytes, 0, bytes.length);
	}
	
	/**
	 * Старший бит в начале нулевого байта
	 */
	public static long longFromBytesHL(byte[] bytes, int offset, int len ) {
		if (len>8 || len<0) throw new IllegalArgumentException("Wrong len="+len);
		// Zero length yields 0 without reading the array.
		if (len==0) return 0;
		// Старший бит в начале нулевого байта
		long result = 0;
		int shift = (len-1)*8;
		// Only the first byte is left unmasked, so it carries the sign. In main, three bytes of -1
		// read from offset 1 give -65536 | 0xFF00 | 0xFF = -1.
		result |= ((long) bytes[offset])<<shift;
		shift-=8;
		for(int i=1;i<len;i++) {
			// Later bytes are masked to 0..255, so each adds only its own eight bits.
			result |= ((long) (bytes[offset+i]&0xff))<<shift;
			shift-=8;
		}
		return result;
	}

	/**
	 * Старший бит в конце байта со старшим номером
	 */
	public static long longFromBytesLH(byte[] bytes,int offset, int len ) {
		if (len>8 || len<0) throw new IllegalArgumentException("Wrong len="+len);
		if (len==0) return 0;

		long result = 0;
		int shift = 0;
		for(int i=0;i<len-1;i++) {
			result |= ((long) (bytes[offset+i]&0xff))<<shift;
			shift+=8;
		}
		// The last byte carries the sign. Bytes 01 80 with len 2 give 1 | (-128 << 8) = -32767.
		result |= ((long) bytes[offset+len-1])<<shift;
		return result;
	}
	
	// Старший бит в конце байта со старшим номером
	public static byte[] long2BytesLH(final long src, final int len) {
		byte[] res = new byte[len];
		long2BytesLH(src, res, 0, len);
		return res;
	}
	
	/**
	 * Старший бит в начале нулевого байта
	 */
	public static byte[] long2BytesHL(final long src, final int len) {
		byte[] res = new byte[len];
		long2BytesHL(src, res, 0, len);
		return res;
	}
	
	/**
	 * Старший бит в конце байта со старшим номером
	 * @param offset Куда пишем
	 */
	public static void long2BytesLH(long src, final byte[] target, int offset, final int len) {
		// len is checked before any write, but target still needs room for offset + len bytes.
		if (len>8 || len<0) throw new IllegalArgumentException("Wrong len="+len);
		for(int i=0;i<len;i++) {
			// The lowest byte goes first, and bits above len*8 are discarded. 0x1234 with len 2
			// writes 34 then 12; with len 1 it writes only 34.
			target[offset+i] = (byte)(src & 0x00ff);
			src >>=8; 
		}
	}	
	
	/**
	 * Старший бит в начале нулевого байта
	 * @param offset Куда пишем
	 */
	public static void long2BytesHL(long src, final byte[] target, int offset, final int len) {
		if (len>8 || len<0) throw new IllegalArgumentException("Wrong len="+len);
		for(int i=len;i>0;i--) {
			// Fills from the last slot backwards, so the lowest byte lands at offset + len - 1.
			// 0x1234 with len 2 writes 12 then 34.
			target[offset+i-1] = (byte)(src & 0x00ff);
			src >>=8; 
		}
	}
	
	/**
	 * То же, что {@link #toString(byte[])}
	 */
	public static String toHexString(byte[] b) {
		return toString(b);
	}
	

	/**
	 * То же, что {@link #toString(short[])}
	 */
	public static String toHexString(short[] b) {
		return toString(b);
	}
	

	/**
	 * То же, что {@link #toString(byte)}
	 */
	public static String toHexString(byte b) {
		return toString(b);
	}
	
	public static void main(String[] args) {
		byte buf[]=new byte[10];
		// Writes three bytes of -1 at offset 1, prints the whole buffer, then reads those bytes
		// back most-significant first and prints -1.
		long2BytesLH(-1L, buf, 1, 3);
		System.out.println(HEXUtils.toString(buf));
		long value = longFromBytesHL(buf, 1, 3);
		System.out.println(value);
	}

}
