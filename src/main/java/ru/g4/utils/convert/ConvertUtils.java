/*
 * Static helpers that turn bytes into readable text and convert numbers to and from byte layouts.
 * dumpBytes builds a hex-and-character listing line by line, using addLineNumber for offsets and
 * SPACES128 for padding, while toHex and byteToHex give compact hex. Integer, float and double
 * codecs come in two orders: LowHigh puts the least significant byte at index 0, and HighLow puts
 * the most significant byte first. Bit-array helpers expand bytes into 0/1 ints with the lowest
 * bit first. A six-byte BCD codec maps times through Calendar, and main sweeps every int through a
 * round trip.
 */
package ru.g4.utils.convert;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Набор функций для конвертации форматов
 */
public class ConvertUtils
{
    /** Массив пробелов 128 шт */
    public static final char[] SPACES128 = new char[128];

    static {
        // Filled once at class load. dumpBytes copies its leading characters to pad a short last
        // line, which is why the dump width is capped by this array's length.
        Arrays.fill(SPACES128, ' ');
    }

    /**
     * По байтовому массиву данных создает строку в 16-тиричном виде, по 8 байтов в строке:
     * смещение, байты в 16-тиричном виде, символы.
     *
     * @param data
     * @return String given byte array dumped as hex.
     */
    public static String dumpBytes(byte[] data)
    {
        return dumpBytes(data, 8);
    }

    /**
     * По байтовому массиву данных создает строку в 16-тиричном виде, по width байтов в строке:
     * смещение, байты в 16-тиричном виде, символы.
     *
     * @param data
     * @param width
     * @return String given byte array dumped as hex.
     */
    public static String dumpBytes(byte[] data, int width)
    {
        // Each byte takes three characters in the hex column, so padding needs at most width*3
        // spaces. 42*3 = 126 fits into 128, but 43*3 = 129 does not, so widths above 42 are
        // rejected.
        if (width * 3 > SPACES128.length) {
            throw new Error("\u0423\u0442\u0438\u043b\u0438\u0442\u0430 " +
                "\u043d\u0435 \u0440\u0430\u0441\u0447\u0438\u0442\u0430\u043d\u0430 " +
                "\u043d\u0430 \u0434\u0430\u043c\u043f " +
                "\u0442\u0430\u043a\u043e\u0439 \u0448\u0438\u0440\u0438\u043d\u044b: " + width);
        }
        // The capacity is only an initial size guess. chars collects the character column of the
        // current line and is replaced by a fresh buffer after each full line.
        StringBuffer result = new StringBuffer(data.length * 4);
        StringBuffer chars = new StringBuffer(width);
        boolean newLine = true;
        for (int i = 0; i < data.length; i++) {
            if (newLine) {
                addLineNumber(result, i);
                newLine = false;
            }
            // Masking with 0xFF maps the signed byte to 0..255 so negative bytes print as two
            // digits: -1 gives FF, not FFFFFFFF. Values below 0x10 get a leading zero.
            String hex = Integer.toHexString(data[i] & 0xFF).toUpperCase();
            if (hex.length() < 2)
            {
                result.append("0");
            }
            result.append(hex);
            result.append(" ");
            // Codes below 32 show as a dot. All others, including 0x80..0xFF, are decoded one byte
            // at a time with the platform default charset.
            if ((data[i] & 0xFF) >= 32)
            {
                chars.append(new String(new byte[]{data[i]}));
            }
            else
            {
                chars.append(".");
            }
            // The last byte ends the dump with no trailing newline. When its line is short, spaces
            // fill the missing hex cells so the character column lines up with the full lines
            // above. For width 8 and 10 bytes: i = 9, (i+1)%8 = 2, (8-2)%8 = 6, and 6*3 = 18
            // spaces. With 16 bytes the outer % width makes the padding 0.
            if (i == data.length - 1)
            {
                // делаем подпорку, что бы
                // отформатировать последнюю строку
                result
                    .append(new StringBuilder()
                        .insert(
                            0,
                            SPACES128,
                            0,
                            (width - (i + 1) % width) % width * 3));
                result.append(chars);
            }
            else if ((i + 1) % width == 0)
            {
                // After every width-th byte the character column is closed and a newline is added,
                // and the next byte starts a new offset prefix.
                newLine = true;
                result.append(chars);
                chars = new StringBuffer(width);
                result.append("\n");
            } /* if ((i + 1) % width == 0) */
        }
        // An empty array skips the loop and yields an empty string.
        return result.toString();
    }

    public static final String toHex(final byte[] data)
    {
        // Unlike dumpBytes, this gives lowercase pairs separated by single spaces with no trailing
        // space: {0x0A, -1} becomes "0a ff". A null array yields the text null instead of
        // throwing.
        if (data != null)
        {
            StringBuffer buf = new StringBuffer(data.length * 2);

            for (int i = 0; i < data.length; i++)
            {
                if ((data[i] & 0xFF) < 0x10)
                {
                    buf.append("0");
                }
                buf.append(Long.toString(data[i] & 0xFF, 16));
                if (i < data.length - 1)
                {
                    buf.append(" ");
                }
            } /* for (int i = 0; i < data.length; i++) */
            return buf.toString();
        }
        else
        {
            return "null";
        }
    }

    /**
     * byte to binary String
     */
    public static String byteToBinaryString(byte b)
    {
        // For a negative byte, Long.toBinaryString sign-extends to 64 digits and only the last
        // eight are kept, so -1 gives 11111111. Non-negative bytes are not padded, so 5 gives 101.
        String binaryString = Long.toBinaryString(b);
        int length = binaryString.length();
        return binaryString.substring(length < 8 ? 0 : length - 8, length);
    }

    /**
     * byte to Hex String, c заполнением 0 (например 0A)
     */
    public static String byteToHex(byte b)
    {
        String result = "";
        // Same digits as toHex but upper case and without a separator: 10 gives 0A and -1 gives
        // FF.
        if ((b & 0xFF) < 0x10)
        {
            result = result + "0";
        }
        result = result + Long.toString(b & 0xFF, 16);
        return result.toUpperCase();
    }

    /********************************
     * Работа с битами и байтами - unsigned short - от 0 до 0xFFFF, занимает 2 байта, 16 битов.
     *******************************/
    /********************************
     * BYTES: LowByte, HighByte
     *******************************/
    public static int unsignedShortFromBytesLowHigh(byte[] bytes)
    {
        // Index 1 holds the high byte, so {0x34, 0x12} gives 0x1234 = 4660. Masking keeps the
        // result in 0..0xFFFF, and only the first two elements are read.
        return ((bytes[1] & 0xFF) << 8) | (bytes[0] & 0xFF);
    }

    public static byte[] unsignedShortToBytesLowHigh(int status)
    {
        byte[] result = new byte[2];
        // Only the low 16 bits of status are kept, so 0x12345 encodes the same as 0x2345.
        result[1] = (byte) (0xff & (status >> 8));
        result[0] = (byte) (0xff & status);
        return result;
    }

    /********************************
     * BITS: элемент 0 - бит 0, элемент 15 - бит 15
     *******************************/
    public static int[] unsignedShortToBitsLowHigh(int status)
    {
        // Element k is bit k, because byte 0 carries bits 0-7 and bytesToBitArray expands each
        // byte lowest bit first.
        return bytesToBitArray(unsignedShortToBytesLowHigh(status));
    }

    /********************************
     * BYTES: HigthByte, LowByte
     *******************************/
    public static int unsignedShortFromBytesHighLow(byte[] bytes)
    {
        // Index 0 holds the high byte, so {0x12, 0x34} gives 0x1234.
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    public static byte[] unsignedShortToBytesHighLow(int status)
    {
        byte[] result = new byte[2];
        result[0] = (byte) (0xff & (status >> 8));
        // старший байт в нулевой байт
        result[1] = (byte) (0xff & status);
        return result;
    }

    /********************************
     * BYTES: HigthByte, LowByte --- signed short - от -32768 до 32767, занимает 2 байта, 16
     * битов.
     *******************************/
    public static int signedShortFromBytesHighLow(byte[] bytes)
    {
        int i = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        // The short cast sign-extends bit 15, so {0xFF, 0xFE} gives 0xFFFE, which becomes -2.
        return (short)i;
    }

    /********************************
     * BYTES: LowByte, HighByte --- signed short
     *******************************/
    public static int signedShortFromBytesLowHigh(byte[] bytes)
    {
        return (short)(((bytes[1] & 0xFF) << 8) | (bytes[0] & 0xFF));
    }

    /********************************
     * BITS: сначала биты старшего байта (8-15), затем младшего (0-7), в каждом байте от младшего бита
     *******************************/
    public static int[] unsignedShortToBitsHighLow(int status)
    {
        // Elements 0-7 hold bits 8-15 and elements 8-15 hold bits 0-7, each group lowest bit
        // first.
        return bytesToBitArray(unsignedShortToBytesHighLow(status));
    }

    /********************************
     * Работа с битами и байтами - unsigned int - от 0 до 0xFFFFFFFF, занимает 4 байта, 32 бита.
     *******************************/
    /********************************
     * BYTES: LowByte, HighByte byte0, byte1, byte2, byte3
     *******************************/
    public static long unsignedIntFromBytesLowHigh(byte[] bytes)
    {
        // The top byte is masked as a long so that shifting it by 24 cannot set the int sign bit.
        // The other terms are positive ints below 0x01000000 and widen without change, so {0, 0,
        // 0, 0x80} gives 2147483648 rather than a negative value.
        return ((bytes[3] & 0xFFL) << 24) |
            ((bytes[2] & 0xFF) << 16) |
            ((bytes[1] & 0xFF) << 8) |
            ((bytes[0] & 0xFF));
    }

    public static byte[] unsignedIntToBytesLowHigh(long value)
    {
        byte[] result = new byte[4];
        // Bits above 31 of value are discarded, so only values in 0..0xFFFFFFFF round-trip.
        result[3] = (byte) (0xff & (value >> 24));
        result[2] = (byte) (0xff & (value >> 16));
        result[1] = (byte) (0xff & (value >> 8));
        result[0] = (byte) (0xff & value);
        return result;
    }

    /** signed int BYTES: LowByte, HighByte byte0, byte1, byte2, byte3 */
    public static int signedIntFromBytesLowHigh(byte[] bytes)
    {
        // Here the shift by 24 stays in int, so byte 3 supplies the sign: {0, 0, 0, 0x80} gives
        // Integer.MIN_VALUE.
        return ((bytes[3] & 0xFF) << 24) |
            ((bytes[2] & 0xFF) << 16) |
            ((bytes[1] & 0xFF) << 8) |
            ((bytes[0] & 0xFF));
    }

    public static byte[] signedIntToBytesLowHigh(int value)
    {
        byte[] result = new byte[4];
        // Arithmetic shifts copy the sign, but masking keeps only eight bits per byte, so -1
        // encodes as four 0xFF bytes.
        result[3] = (byte) (0xff & (value >> 24));
        result[2] = (byte) (0xff & (value >> 16));
        result[1] = (byte) (0xff & (value >> 8));
        result[0] = (byte) (0xff & value);
        return result;
    }

    /** signed int BYTES: HighByte, LowByte byte0, byte1, byte2, byte3 */
    public static int signedIntFromBytesHighLow(byte[] bytes)
    {
        // The most significant byte comes first, so {0x80, 0, 0, 1} gives Integer.MIN_VALUE + 1.
        return ((bytes[0] & 0xFF) << 24) |
            ((bytes[1] & 0xFF) << 16) |
            ((bytes[2] & 0xFF) << 8) |
            ((bytes[3] & 0xFF));
    }

    public static byte[] signedIntToBytesHighLow(int value)
    {
        byte[] result = new byte[4];
        result[0] = (byte) (0xff & (value >> 24));
        result[1] = (byte) (0xff & (value >> 16));
        result[2] = (byte) (0xff & (value >> 8));
        result[3] = (byte) (0xff & (value));
        return result;
    }

    public static byte[] longToBytesHighLow(long value)
    {
        byte[] result = new byte[8];
        // Byte 0 takes bits 56-63, so 1L encodes as seven zero bytes followed by 0x01.
        result[0] = (byte) (0xff & (value >> 56));
        result[1] = (byte) (0xff & (value >> 48));
        result[2] = (byte) (0xff & (value >> 40));
        result[3] = (byte) (0xff & (value >> 32));
        result[4] = (byte) (0xff & (value >> 24));
        result[5] = (byte) (0xff & (value >> 16));
        result[6] = (byte) (0xff & (value >> 8));
        result[7] = (byte) (0xff & (value));
        return result;
    }

    public static long longFromBytesHighLow(byte[] bytes)
    {
        // Every byte is masked to a long before shifting. An int shift by 32 or more would wrap
        // modulo 32 and put the upper bytes in the wrong place.
        return ((bytes[0] & 0xFFL) << 56) |
            ((bytes[1] & 0xFFL) << 48) |
            ((bytes[2] & 0xFFL) << 40) |
            ((bytes[3] & 0xFFL) << 32) |
            ((bytes[4] & 0xFFL) << 24) |
            ((bytes[5] & 0xFFL) << 16) |
            ((bytes[6] & 0xFFL) << 8) |
            ((bytes[7] & 0xFFL));
    }

    public static byte[] longToBytesLowHigh(long value)
    {
        byte[] result = new byte[8];
        // This is the reverse of longToBytesHighLow: index 0 takes the lowest eight bits.
        result[7] = (byte) (0xff & (value >> 56));
        result[6] = (byte) (0xff & (value >> 48));
        result[5] = (byte) (0xff & (value >> 40));
        result[4] = (byte) (0xff & (value >> 32));
        result[3] = (byte) (0xff & (value >> 24));
        result[2] = (byte) (0xff & (value >> 16));
        result[1] = (byte) (0xff & (value >> 8));
        result[0] = (byte) (0xff & (value));
        return result;
    }

    public static long longFromBytesLowHigh(byte[] bytes)
    {
        return ((bytes[0] & 0xFFL) << 0) |
            ((bytes[1] & 0xFFL) << 8) |
            ((bytes[2] & 0xFFL) << 16) |
            ((bytes[3] & 0xFFL) << 24) |
            ((bytes[4] & 0xFFL) << 32) |
            ((bytes[5] & 0xFFL) << 40) |
            ((bytes[6] & 0xFFL) << 48) |
            ((bytes[7] & 0xFFL) << 56);
    }

    /********************************
     * BITS: элемент 0 - бит 0, элемент 31 - бит 31
     *******************************/
    public static int[] unsignedIntToBitsLowHigh(int status)
    {
        // The int is widened to long with its sign, but only the low 32 bits are written, so
        // element k is bit k of status for negative values too.
        return bytesToBitArray(unsignedIntToBytesLowHigh(status));
    }

    /********************************
     * BYTES: HighByte, LowByte byte3, byte2, byte1, byte0
     *******************************/
    public static long unsignedIntFromBytesHighLow(byte[] bytes)
    {
        // This is the big-endian counterpart of unsignedIntFromBytesLowHigh: {0xFF, 0xFF, 0xFF,
        // 0xFF} gives 4294967295.
        return ((bytes[0] & 0xFFL) << 24) |
            ((bytes[1] & 0xFF) << 16) |
            ((bytes[2] & 0xFF) << 8) |
            ((bytes[3] & 0xFF));
    }

    public static byte[] unsignedIntToBytesHighLow(long value)
    {
        byte[] result = new byte[4];
        result[0] = (byte) (0xff & (value >> 24));
        result[1] = (byte) (0xff & (value >> 16));
        result[2] = (byte) (0xff & (value >> 8));
        result[3] = (byte) (0xff & value);

        return result;
    }

    /********************************
     * BITS: байты от старшего к младшему, в каждом байте от младшего бита
     *******************************/
    public static int[] unsignedIntToBitsHighLow(int status)
    {
        // Elements 0-7 hold bits 24-31, followed by 16-23, 8-15 and 0-7, each group lowest bit
        // first.
        return bytesToBitArray(unsignedIntToBytesHighLow(status));
    }

    public static int unsignedIntFromByte(byte value)
    {
        // Masking maps the signed byte to 0..255, so -1 gives 255.
        return (value & 0xFF);
    }

    /** Создает float из 4-х элементов массива HIGH_LOW, в порядке floatToBytes */
    public static float floatFromBytes(byte[] bytes)
    {
        // Reads the same big-endian layout as floatFromBytesHighLow, so it pairs with floatToBytes
        // and floatToBytesHighLow.
        return Float.intBitsToFloat(
            ((bytes[0] & 0xFF) << 24) |
                ((bytes[1] & 0xFF) << 16) |
                ((bytes[2] & 0xFF) << 8) |
                ((bytes[3] & 0xFF)));
    }

    /** Преобразует float в 4 байта HIGH_LOW */
    public static byte[] floatToBytesHighLow(float value)
    {
        // The float's IEEE 754 bit pattern is passed as an int. A negative pattern widens with its
        // sign, but only its low 32 bits are written.
        return unsignedIntToBytesHighLow(Float.floatToIntBits(value));
    }

    /** Создает float из 4-х элементов массива HIGH_LOW */
    public static float floatFromBytesHighLow(byte[] bytes)
    {
        return Float.intBitsToFloat(
            ((bytes[0] & 0xFF) << 24) |
                ((bytes[1] & 0xFF) << 16) |
                ((bytes[2] & 0xFF) << 8) |
                ((bytes[3] & 0xFF)));
    }

    /** Преобразует float в 4 байта LOW_HIGH */
    public static byte[] floatToBytesLowHigh(float value)
    {
        return unsignedIntToBytesLowHigh(Float.floatToIntBits(value));
    }

    /** Создает float из 4-х элементов массива LOW_HIGH */
    public static float floatFromBytesLowHigh(byte[] bytes)
    {
        // Mirror of floatFromBytesHighLow for buffers with the lowest byte first, as produced by
        // floatToBytesLowHigh.
        return Float.intBitsToFloat(
            ((bytes[3] & 0xFF) << 24) |
                ((bytes[2] & 0xFF) << 16) |
                ((bytes[1] & 0xFF) << 8) |
                ((bytes[0] & 0xFF)));
    }

    /** Преобразует float в 4 байта HIGH_LOW */
    public static byte[] floatToBytes(float value)
    {
        return unsignedIntToBytesHighLow(Float.floatToIntBits(value));
    }

    /** Преобразует double в 8 байтов LOW_HIGH */
    public static byte[] doubleToBytes(double value)
    {
        // Unlike floatToBytes, the double codec puts the lowest byte first. doubleFromBytes reads
        // the same order, so the two round-trip.
        return longToBytesLowHigh(Double.doubleToLongBits(value));
    }

    /** Создает double из 8-ми элементов массива LOW_HIGH */
    public static double doubleFromBytes(byte[] bytes)
    {
        return Double.longBitsToDouble(longFromBytesLowHigh(bytes));
    }

    /** Из массива битов (первый элемент - бит0) в byte */
    public static int bitArrayToByte(int[] bitsArray)
    {
        // Requires exactly eight elements, each 0 or 1. Anything else throws
        // IllegalArgumentException before any bits are combined.
        if (bitsArray.length != 8)
        {
            throw new IllegalArgumentException("Длина массива битов, переданного в метод bitArrayToByte не равна 8. Массив: " +
                Arrays.toString(bitsArray));
        }
        for (int b : bitsArray)
        {
            if (b != 0 && b != 1)
            {
                throw new IllegalArgumentException("В массиве битов, переданном в метод bitArrayToByte, содержаться значения, отличные от 0 и 1. Массив: " +
                    Arrays.toString(bitsArray));
            }
        }
        byte result = 0;
        // Walking from element 7 down shifts earlier bits upward, so element i ends at bit i:
        // {1,0,0,0,0,0,0,1} gives 0x81. The byte result widens with its sign, so that example
        // returns -127, not 129.
        for (int i = bitsArray.length - 1; i >= 0; i--)
        {
            result = (byte) (result << 1 | bitsArray[i]);
        }
        return result;
    }

    /** byte to bit array, первый элемент массива бит0, второй бит1 и т.д. до бита7 */
    public static int[] byteToBitArray(byte value)
    {
        byte number = value;
        int[] result = new int[8];
        for (int i = 0; i < 8; i++)
        {
            int bit = number & 0x01;
            // The arithmetic shift copies the sign bit, which does not affect the result because
            // exactly eight bits are read. -128 gives seven zeros followed by a 1.
            number = (byte) (number >> 1);
            result[i] = bit;
        }

        return result;
    }

    /** bytes to bit array, для каждого байта по 8 элементов: бит0, бит1 и т.д. до бита7 */
    public static int[] bytesToBitArray(byte[] value)
    {
        // The output has eight elements per input byte, and an empty array gives an empty result.
        int[] result = new int[8 * value.length];
        for (int j = 0; j < value.length; j++)
        {
            byte number = value[j];
            for (int i = 0; i < 8; i++)
            {
                int bit = number & 0x01;
                number = (byte) (number >> 1);
                result[j * 8 + i] = bit;
            }
        }

        return result;
    }

    /** bytes to bit array для печати, для каждого байта по 8 элементов: бит7, бит6 и т.д. до бита0 */
    public static int[] bytesToBitArrayToPrint(byte[] value)
    {
        int[] result = new int[8 * value.length];
        for (int j = 0; j < value.length; j++)
        {
            byte number = value[j];
            for (int i = 0; i < 8; i++)
            {
                int bit = number & 0x01;
                number = (byte) (number >> 1);
                // Each byte's bits are written from the end of its group backward, so index j*8
                // holds bit 7. For example, 0x01 gives 0,0,0,0,0,0,0,1, which reads left to right.
                result[(j + 1) * 8 - (i + 1)] = bit;
            }
        }

        return result;
    }

    /** Упаковка поля даты/времени в BCD-формат */
    public static byte[] timestampToBCD(long date)
    {
        // Uses the default time zone, so fields are read as local time in that zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        // The layout is hour, minute, second, day, month, two-digit year, with each byte holding
        // one two-digit BCD pair. Calendar months start at 0, hence the +1.
        byte[] bcdBytes = new byte[6];
        // час
        bcdBytes[0] = decToBCDField(calendar.get(Calendar.HOUR_OF_DAY));
        // минута
        bcdBytes[1] = decToBCDField(calendar.get(Calendar.MINUTE));
        // секунда
        bcdBytes[2] = decToBCDField(calendar.get(Calendar.SECOND));
        // день
        bcdBytes[3] = decToBCDField(calendar.get(Calendar.DAY_OF_MONTH));
        // месяц
        bcdBytes[4] = decToBCDField(calendar.get(Calendar.MONTH) + 1);
        // год по модулю 100
        bcdBytes[5] = decToBCDField(calendar.get(Calendar.YEAR) % 100);

        return bcdBytes;
    }

    /** Распаковка поля даты/времени из BCD-формата */
    public static long BCDToTimestamp(byte[] bcdData)
    {
        // At least six bytes are required, and any extra bytes are ignored.
        if (bcdData.length < 6)
        {
            throw new IllegalArgumentException("Массив байтов. в котором содержитcя дата в BCD формате должен содержать 6 байтов. В метод BCDToTimestamp передан следующий массив: " +
                ConvertUtils.toHex(bcdData));
        }
        // A fresh calendar starts at the current time, but every field down to milliseconds is
        // overwritten, so the result depends only on the bytes and the default zone. Years are
        // read as 2000 plus the BCD value, so only 2000-2099 round-trip through timestampToBCD.
        Calendar calendar = Calendar.getInstance();
        // hour
        calendar.set(Calendar.HOUR_OF_DAY, bcdFieldToDec(bcdData[0]));
        // minute
        calendar.set(Calendar.MINUTE, bcdFieldToDec(bcdData[1]));
        // second
        calendar.set(Calendar.SECOND, bcdFieldToDec(bcdData[2]));
        // date
        calendar.set(Calendar.DATE, bcdFieldToDec(bcdData[3]));
        // month
        calendar.set(Calendar.MONTH, bcdFieldToDec(bcdData[4]) - 1);
        // year
        calendar.set(Calendar.YEAR, bcdFieldToDec(bcdData[5]) + 2000);
        // milliseconds
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Упаковка поля даты/времени в BCD-формат в заданной временной зоне */
    public static byte[] timestampToBCD(long date, TimeZone timeZone)
    {
        // Same layout as timestampToBCD(long), but local fields are taken in timeZone, so the
        // bytes for one instant differ between zones.
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(date);

        byte[] bcdBytes = new byte[6];
        // час
        bcdBytes[0] = decToBCDField(calendar.get(Calendar.HOUR_OF_DAY));
        // минута
        bcdBytes[1] = decToBCDField(calendar.get(Calendar.MINUTE));
        // секунда
        bcdBytes[2] = decToBCDField(calendar.get(Calendar.SECOND));
        // день
        bcdBytes[3] = decToBCDField(calendar.get(Calendar.DAY_OF_MONTH));
        // месяц
        bcdBytes[4] = decToBCDField(calendar.get(Calendar.MONTH) + 1);
        // год по модулю 100
        bcdBytes[5] = decToBCDField(calendar.get(Calendar.YEAR) % 100);

        return bcdBytes;
    }

    /** Распаковка поля даты/времени из BCD-формата */
    public static long BCDToTimestamp(byte[] bcdData, TimeZone timeZone)
    {
        if (bcdData.length < 6)
        {
            throw new IllegalArgumentException("Массив байтов. в котором содержитcя дата в BCD формате должен содержать 6 байтов. В метод BCDToTimestamp передан следующий массив: " +
                ConvertUtils.toHex(bcdData));
        }
        // Fields are read as local time in timeZone. Decoding with the zone used for encoding
        // returns the same instant, to the second.
        Calendar calendar = Calendar.getInstance(timeZone);
        // hour
        calendar.set(Calendar.HOUR_OF_DAY, bcdFieldToDec(bcdData[0]));
        // minute
        calendar.set(Calendar.MINUTE, bcdFieldToDec(bcdData[1]));
        // second
        calendar.set(Calendar.SECOND, bcdFieldToDec(bcdData[2]));
        // date
        calendar.set(Calendar.DATE, bcdFieldToDec(bcdData[3]));
        // month
        calendar.set(Calendar.MONTH, bcdFieldToDec(bcdData[4]) - 1);
        // year
        calendar.set(Calendar.YEAR, bcdFieldToDec(bcdData[5]) + 2000);
        // milliseconds
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static int bcdFieldToDec(byte bcdField)
    {
        // The low nibble gives the units and the high nibble the tens, so 0x59 gives 9 + 5*10 =
        // 59. Nibbles above 9 are not rejected, so 0x1A gives 10 + 1*10 = 20.
        return (bcdField & 0x0F) + ((bcdField >> 4) & 0x0F) * 10;
    }

    private static byte decToBCDField(int decField)
    {
        // Gives a valid BCD pair only for 0..99: 59 gives 5*16 + 9 = 0x59. Callers reduce the year
        // with % 100 before passing it.
        return (byte) ((decField / 10) * 16 + decField % 10);
    }

    /** Добавляет смещение строки дампа в 16-тиричном виде, не короче 4 знаков */
    private static void addLineNumber(StringBuffer result, int i)
    {
        // Offsets are padded to at least four hex digits. Offsets above 0xFFFF print longer, so
        // 0x10000 takes five.
        String hex = Integer.toHexString(i).toUpperCase();
        for (int j = 0; j < 4 - hex.length(); j++)
        {
            result.append("0");
        }
        result.append(hex);
        result.append(": ");
    }

    public static void main(String[] args)
    {
        System.out.println(floatFromBytesHighLow(new byte[]{
            (byte)(73), (byte)(23), (byte)(102), (byte)(168)}));
        testIntToBytes();
    }

    private static void testIntToBytes()
    {
        // Starting at MAX_VALUE, the first increment wraps to MIN_VALUE, and the loop stops once
        // it reaches MAX_VALUE again. Each of the 2^32 int values is therefore checked once.
        int i = Integer.MAX_VALUE;
        do {
            i++;
            // Failures are printed and the sweep continues, so one mismatch does not hide others.
            try {
                testSignedIntHL(i);
                testSignedIntLH(i);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            // Progress is printed at every multiple of 100000000, including negatives and 0.
            if (i % 100000000 == 0) {
                System.out.println("i = " + i);
            }
        } while (i < Integer.MAX_VALUE);
    }

    private static void testSignedIntHL(int signedInt)
    {
        // A value passes when encoding it and decoding the bytes gives back the same int.
        byte[] signedIntToBytesHighLow = signedIntToBytesHighLow(signedInt);
        int newSignedInt = signedIntFromBytesHighLow(signedIntToBytesHighLow);
        if (signedInt != newSignedInt) {
            throw new Error("ОШИБКА!!! " + signedInt + " != " + newSignedInt);
        }
    }

    private static void testSignedIntLH(int signedInt)
    {
        byte[] signedIntToBytes = signedIntToBytesLowHigh(signedInt);
        int newSignedInt = signedIntFromBytesLowHigh(signedIntToBytes);
        if (signedInt != newSignedInt) {
            throw new Error("ОШИБКА!!! " + signedInt + " != " + newSignedInt);
        }
    }
}
