// Stand-in for the maker's XBRL library: unpacking a zip into a folder.
package com.valrotra.jCComponents.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	public static void unzip(String zipFile, String folder) throws IOException {
		try (InputStream is = new FileInputStream(zipFile)) {
			unzip(is, Paths.get(folder));
		}
	}

	/** Refuses an entry that would leave the folder. */
	public static void unzip(InputStream is, Path folder) throws IOException {
		Path base = folder.toAbsolutePath().normalize();
		try (ZipInputStream zis = new ZipInputStream(is)) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				Path target = base.resolve(entry.getName()).normalize();
				if (!target.startsWith(base)) {
					throw new IOException("Zip entry outside the folder : " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					Files.copy(zis, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
