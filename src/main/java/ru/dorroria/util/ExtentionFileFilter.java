/*
 * Filter usable both by Swing file choosers and by java.io listings. It accepts directories and
 * names ending in a dot plus one of the given extensions, and its label, built once, shows at most
 * ten patterns.
 */
package ru.dorroria.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtentionFileFilter extends FileFilter implements java.io.FileFilter {
	private final static int MAX_SHOWN_EXTENTION_COUNT = 10;
	private final String[] extensions;
	private final String description;

	/**
	 * For example, "Images" with {"png","jpg"} gives "Images (*.png, *.jpg)". With twelve
	 * extensions, ", ..." follows the tenth and the rest are left out.
	 */
	public ExtentionFileFilter(String filesDescription, String[] extensions) {
		this.extensions = extensions;

		StringBuilder descr = new StringBuilder(filesDescription + " (");
		for(int i = 0; i < extensions.length; i++) {
			String ext = extensions[i];
			descr.append("*.").append(ext);
			if(i != extensions.length - 1) {
				if(i == MAX_SHOWN_EXTENTION_COUNT - 1) {
					descr.append(", ...");
					break;
				}
				descr.append(", ");
			}
		}
		descr.append(")");

		description = descr.toString();
	}

	/**
	 * The suffix match is case-sensitive, so "A.PNG" does not match "png".
	 */
	public boolean accept(final String fileName) {
		for (String ext: extensions) {
			if (fileName.endsWith('.' + ext)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean accept(final File f) {
		if (f.isDirectory()) {
			return true;
		}
		return accept(f.getName());
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * The first extension is the default, so the array must not be empty.
	 */
	public String getDefaultExtention() {
		return extensions[0];
	}

}
