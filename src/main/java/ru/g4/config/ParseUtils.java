/*
 * Converts a raw value, usually a string or boxed primitive, into a target class so it can be
 * passed to reflective setters. cast dispatches on the target type to boolean, numeric, char, enum
 * or String handling; any other type passes the value through only if it is already an instance. A
 * null result means "not convertible", and callers treat it as a cue to try their next candidate.
 * The type predicates accept both wrapper and primitive Class objects.
 */
package ru.g4.config;

import java.util.regex.Pattern;

public class ParseUtils {

	/**
	 * Worked example: cast("-1", Byte.class) goes to castNumber, which returns
	 * Byte.parseByte("-1"), a Byte of -1. A null value yields "" for a String target, but it
	 * throws NullPointerException in the boolean, number, char and enum branches. An unknown enum
	 * name throws IllegalArgumentException.
	 */
	public static Object cast(Object value, Class type) {
		if(isBooleanType(type)){
			return booleanCast(value);
		}else if(isNumberClass(type)){
			return castNumber(type, value);
		}else if(isCharType(type)){
			return castChar(value);
		}else if(type.isEnum()){
			return Enum.valueOf(type, value.toString());
		}else if(type.equals(String.class)){
			return value==null ? "" : value.toString();
		}
		// This fallback returns the value unchanged only when it already has the target type, and
		// null otherwise.
		return type.isInstance(value) ? value : null;
	}

	/**
	 * A Character passes through unchanged, and a one-character String becomes that char. Both ""
	 * and "ab" give null.
	 */
	private static Object castChar(Object value) {
		if(isCharType(value.getClass())){
			return Character.class.cast(value);
		}else if(isStringType(value.getClass())){
			String string = String.class.cast(value);
			if(string.length() != 1) return null;
			else return string.charAt(0);
		}
		return null;
	}

	/**
	 * A numeric source is widened or narrowed through Number, so Integer 300 cast to Byte gives 44
	 * (300 - 256). Strings and Characters are parsed from their text, so '7' becomes 7. A
	 * malformed string throws NumberFormatException instead of returning null. Targets other than
	 * the six listed types, such as BigDecimal, return null.
	 */
	private static Object castNumber(Class type, Object value) {
		if(type.equals(Integer.class) || type.equals(int.class)){
			if(isNumberClass(value.getClass())){
				return Number.class.cast(value).intValue();
			}else if(isStringType(value.getClass())){
				return Integer.parseInt(value.toString());
			}
		}else if(type.equals(Double.class) || type.equals(double.class)){
			if(isNumberClass(value.getClass())){
				return Number.class.cast(value).doubleValue();
			}else if(isStringType(value.getClass())){
				return Double.parseDouble(value.toString());
			}
		}else if(type.equals(Long.class) || type.equals(long.class)){
			if(isNumberClass(value.getClass())){
				return Number.class.cast(value).longValue();
			}else if(isStringType(value.getClass())){
				return Long.parseLong(value.toString());
			}
		}else if(type.equals(Float.class) || type.equals(float.class)){
			if(isNumberClass(value.getClass())){
				return Number.class.cast(value).floatValue();
			}else if(isStringType(value.getClass())){
				return Float.parseFloat(value.toString());
			}
		}else if(type.equals(Byte.class) || type.equals(byte.class)){
			if(isNumberClass(value.getClass())){
				return Number.class.cast(value).byteValue();
			}else if(isStringType(value.getClass())){
				return Byte.parseByte(value.toString());
			}
		}else if(type.equals(Short.class) || type.equals(short.class)){
			if(isNumberClass(value.getClass())){
				return Number.class.cast(value).shortValue();
			}else if(isStringType(value.getClass())){
				return Short.parseShort(value.toString());
			}
		}
		return null;
	}

	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case, so "yes" gives false
	 * rather than null. Sources that are neither Boolean nor string-like give null.
	 */
	private static Object booleanCast(Object value) {
		if(isBooleanType(value.getClass())){
			return Boolean.class.cast(value);
		}else if(isStringType(value.getClass())){
			return Boolean.parseBoolean(value.toString());
		}
		return null;
	}

	/**
	 * Character counts as a string type here; the branches then parse its text.
	 */
	public static boolean isStringType(Class<?> type){
		return String.class.equals(type) || Character.class.equals(type) || Character.TYPE.equals(type);
	}
	
	/**
	 * Any Number subclass counts, including ones castNumber has no branch for. Among primitives,
	 * only the six numeric ones count; char and boolean are excluded.
	 */
	public static boolean isNumberClass(Class<?> type){
		if(Number.class.isAssignableFrom(type)){
			return true;
		}else if(type.isPrimitive()){
			if(type.equals(Integer.TYPE) || type.equals(Long.TYPE) || type.equals(Double.TYPE) 
					|| type.equals(Float.TYPE) || type.equals(Byte.TYPE) || type.equals(Short.TYPE)){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isBooleanType(Class<?> type){
		return type.equals(Boolean.class) || type.equals(Boolean.TYPE);
	}
	
	public static boolean isCharType(Class<?> type){
		return type.equals(Character.class) || type.equals(Character.TYPE);
	}
	
	/**
	 * Demonstration. The last call prints "-1 class java.lang.Byte" because the string is parsed
	 * by Byte.parseByte.
	 */
	public static void main(String[] args){
		System.out.println(Boolean.class.isAssignableFrom(boolean.class));
		System.out.println(boolean.class.isInstance(Boolean.valueOf(true)));
		System.out.println(Pattern.matches(".*/1", "/1"));
		Object cast = cast("-1", Byte.class);
		System.out.println(cast+" "+cast.getClass());
	}
	
}
