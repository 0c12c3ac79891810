/*
 * Static helpers with no shared state: a Base64-style codec over its own 64-character alphabet
 * without '=' padding, colour and string conversions, parsing of text into Color, Integer or
 * Boolean, a reflective list search, and lookups of the project path and register lists. Project
 * lookups read the "AltairMSPS" resources through GVTProject and JobManager. Register lookups then
 * ask ClientHelper's distribution client. Failures there print a stack trace and return null,
 * while a null list from the service becomes an empty collection.
 */
package ru.dorroria.util;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

import ru.sovfransgeo.planner.services.ClientHelper;
import ru.sovfransgeo.toolkit.gct.gvtproject.GVTProject;
import ru.sovfransgeo.toolkit.gct.gvtproject.GVTProjectException;
import ru.sovfransgeo.toolkit.gct.jobmanager.JobManager;

public class Util
{
	public static int mime8len = 74;

	private static final String table64base = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static String prepareForReplaceAll(String input){
		try{
			// Doubles each backslash and escapes each dollar sign so the text can serve as a
			// literal replaceAll replacement, e.g. "a$b" becomes "a\$b"; any exception returns the
			// input unchanged.
			return input==null ? null : input.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\$", "\\\\\\$");
		} catch(final Exception e){
			return input;
		}
	}

	public static String getEmptyString(final int length){
		// Zero or negative length yields null, not an empty string.
		if (length <= 0) return null;
		final char[] sps = new char[length];
		Arrays.fill(sps, ' ');
		return String.valueOf(sps);
	}

	public static String getProjectPath(){
		try{
			// With no resolvable project name the working directory is returned; an IOException
			// from JobManager gives null.
			return getProjectName()!=null ? JobManager.getProjDir(getProjectName()).getAbsolutePath() : System.getProperty("user.dir");
		} catch(IOException e){
			e.printStackTrace();
			return null;
		}
	}

	public static String getProjectName(){
		String result;
		try{
			// Null here makes getProjectPath fall back to the working directory.
			final GVTProject proj = new GVTProject("AltairMSPS");
			result = proj.getRessourceString("AltairMSPS");
		} catch(final GVTProjectException exception){
			result = null;
		}
		return result;
	}

	/**
	 * Each 3-byte group becomes 4 characters, and a 1- or 2-byte tail is zero-filled but still
	 * emits 4 characters, so output length is 4 * ceil(n / 3). Example: {0x4D} gives A = 77, 77 >>
	 * 2 = 19 'T', (77 << 4) & 0x3F = 16 'Q', then 'A','A', so "TQAA".
	 */
	public static String mime8str(final byte[] decode_str){
		final StringBuilder encode_str = new StringBuilder();

		for (int i = 0; i < decode_str.length; i += 3){
			final int A = (i < decode_str.length ? (decode_str[i] & 0xFF) : 0);
			final int B = (i + 1 < decode_str.length ? (decode_str[i + 1] & 0xFF) : 0);
			final int C = (i + 2 < decode_str.length ? (decode_str[i + 2] & 0xFF) : 0);

			encode_str.append(table64base.charAt((A >> 2) & 0x3F));
			encode_str.append(table64base.charAt(((A << 4) | ((B >> 4) & 0xF)) & 0x3F));
			encode_str.append(table64base.charAt(((B << 2) | ((C >> 6) & 0x3)) & 0x3F));
			encode_str.append(table64base.charAt(C & 0x3F));
		}

		return encode_str.toString();
	}

	/**
	 * Input length must be a multiple of four, since the array holds length / 4 * 3 bytes and each
	 * group writes three. Zero-filled tails from mime8str come back as bytes, so "TQAA" decodes to
	 * {0x4D, 0, 0}.
	 */
	public static byte[] str2mime8(String decode_str){

		final byte[] encode_str = new byte[decode_str.length() / 4 * 3];

		for (int i = 0, byte_pos = 0; i < decode_str.length(); i += 4){

			final int A = (i < decode_str.length() ? table64base.indexOf(decode_str.charAt(i)) : 0);
			final int B = (i + 1 < decode_str.length() ? table64base.indexOf(decode_str.charAt(i + 1)) : 0);
			final int C = (i + 2 < decode_str.length() ? table64base.indexOf(decode_str.charAt(i + 2)) : 0);
			final int D = (i + 3 < decode_str.length() ? table64base.indexOf(decode_str.charAt(i + 3)) : 0);

			encode_str[byte_pos++] = (byte)(((A << 2) & 0xFC) | ((B >> 4) & 0x3));
			encode_str[byte_pos++] = (byte)(((B << 4) & 0xF0) | ((C >> 2) & 0xF));
			encode_str[byte_pos++] = (byte)(((C << 6) & 0xC0) | (D & 0x3F));
		}
		return encode_str;
	}

	/**
	 * Two nulls compare equal, and a single null compares unequal.
	 */
	public static boolean compare(String s1, String s2){
		if (Objects.equals(s1, s2)) return true;
		return !(s1==null || s2==null || s1.compareTo(s2)!=0);
	}

	/**
	 * Each channel becomes two uppercase hex digits and alpha is dropped, e.g. Color(10, 255, 0)
	 * gives "#0AFF00".
	 */
	public static String toString(final java.awt.Color color){
		String red = Integer.toHexString(color.getRed()).toUpperCase();
		if (red.length() == 1) red = "0" + red;
		String green = Integer.toHexString(color.getGreen()).toUpperCase();
		if (green.length() == 1) green = "0" + green;
		String blue = Integer.toHexString(color.getBlue()).toUpperCase();
		if (blue.length() == 1) blue = "0" + blue;
		return "#" + red + green + blue;
	}

	/**
	 * Colour text must be "#RRGGBB" in hex. Integer text that does not parse throws
	 * NumberFormatException, and Boolean yields false for anything but "true" in any case.
	 * Unlisted classes return null, not def.
	 */
	public static Object valueOf(final Class<?> c, final String value, final Object def){
		if (c==Color.class)
			return (value==null || value.isEmpty() || value.charAt(0)!='#') ? def : new Color(Integer.parseInt(value.substring(1), 16));
		else if (c==Integer.class)
			return value==null ? def : Integer.valueOf(value);
		else if (c==Boolean.class)
			return value==null ? def : Boolean.valueOf(value);
		else
			return null;
	}

	/**
	 * Finds a public compare method taking the key's runtime class twice and returning boxed
	 * Boolean. It returns the first element of exactly the key's class for which compare(key,
	 * element) is true. A missing method, a primitive boolean return or a null element prints a
	 * stack trace and returns null.
	 */
	public static <T> T search(final List<T> list, final T key, final Object comparator){
		if ((list==null || key==null) || comparator==null) return null;
		try{
			final Method method = comparator.getClass().getMethod("compare", key.getClass(), key.getClass());
			if (!method.getReturnType().equals(Boolean.class)) throw new NoSuchMethodException();
			for(T element : list)
				if (element.getClass()==key.getClass() && ((Boolean)method.invoke(comparator, new Object[]{key, element})))
					return element;
			return null;
		} catch(final Exception exception){
			exception.printStackTrace();
			return null;
		}
	}

	public static void close(final BufferedReader reader){
		if (reader != null) try{
			// An IOException on close is ignored.
			reader.close();
		} catch(final IOException e){
		}
	}

	public static boolean isOdd(final int value){
		return !isEven(value);
	}

	public static boolean isEven(final int value){
		// Negatives work too: -3 % 2 is -1, so -3 is odd.
		return (value%2)==0;
	}

	public static boolean isFileExists(final String path){
		return path!=null && new File(path).exists();
	}

	/**
	 * The project name comes from the job's "Project" resource, and the TreeSet sorts the names
	 * and drops duplicates.
	 */
	public static SortedSet<String> getRegisterListForJob(String jobPath){
		try{
			GVTProject gvtProject=new GVTProject(jobPath, "AltairMSPS", 3);
			String projName=gvtProject.getRessourceString("Project");
			List<String> registers = ClientHelper.fromDistrib().getRegisterNameList(projName, jobPath);
			if(registers!=null){
				return new TreeSet<String>(registers);
			} else
				return new TreeSet<String>();
		} catch(final IOException | GVTProjectException e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Here the caller supplies the project name, and the service's order and duplicates are kept.
	 */
	public static List<String> getRegisterListForJob(String projName, String jobPath){
		try{
			List<String> registers = ClientHelper.fromDistrib().getRegisterNameList(projName, jobPath);
			return registers!=null ? new ArrayList<String>(registers) : new ArrayList<String>();
		} catch(final IOException e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Register numbers sort as strings, so "10" precedes "9".
	 */
	public static SortedSet<String> getRegisterNumberListForJob(String jobPath){
		try{
			GVTProject gvtProject=new GVTProject(jobPath, "AltairMSPS", 3);
			String projName=gvtProject.getRessourceString("Project");
			List<String> registers = ClientHelper.fromDistrib().getRegisterNumberList(projName, jobPath);
			if(registers!=null){
				return new TreeSet<String>(registers);
			} else
				return new TreeSet<String>();
		} catch(IOException | GVTProjectException e){
			e.printStackTrace();
			return null;
		}

	}
}
