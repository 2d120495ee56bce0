/*
 * Checks that packing two films whose files share a name but sit in different folders gives each
 * file its own zip entry. Two temp files named cyan.len, each holding its folder name, become
 * DigitalFilm entries, and the archive is generated with the temp folder as archive directory. The
 * test then checks the entry names, the bytes of the renamed entry and order.xml, and the finally
 * block deletes the folder.
 */
package com.dorviza.webcenter.src.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.root.DigitalFilm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * The digital film package (ArchiveGenerator.generateDigitalFilmArchive): every film's file goes
 * into the zip, beside the order.xml that lists the films.
 */
class ArchiveGeneratorTest
{
	@Test
	void filmsWithFilesOfTheSameNameInDifferentFoldersAreAllPacked() throws Exception
	{
		Path dir = Files.createTempDirectory("films");
		try
		{
			Vector<DigitalFilm> films = new Vector<>();
			for (String folder : new String[] { "front", "back" })
			{
				Path file = Files.createDirectories(dir.resolve(folder)).resolve("cyan.len");
				// Each file holds its folder's name, so the bytes show which source file landed
				// under which entry.
				Files.writeString(file, folder);
				DigitalFilm film = new DigitalFilm();
				film.setPath(file.toString());
				film.setFileName("cyan.len");
				films.add(film);
			}
			ArchiveGenerator generator = new ArchiveGenerator();
			generator.setArchiveDir(dir.toFile());

			try (ZipFile zip = new ZipFile(generator.generateDigitalFilmArchive(films, "films.zip")))
			{
				// assertArrayEquals also checks order: the first film (front) keeps cyan.len, the
				// second gets _1 before the extension, and order.xml comes last.
				assertArrayEquals(new String[] { "cyan.len", "cyan_1.len", "order.xml" },
						zip.stream().map(e -> e.getName()).toArray());
				// The suffixed entry must hold "back", the second film in the vector.
				assertArrayEquals("back".getBytes(StandardCharsets.UTF_8),
						zip.getInputStream(zip.getEntry("cyan_1.len")).readAllBytes());
				String order = new String(zip.getInputStream(zip.getEntry("order.xml")).readAllBytes(),
						StandardCharsets.UTF_8);
				// order.xml must list the renamed file so that it matches the zip; the xml is
				// printed if the check fails.
				assertTrue(order.contains("cyan_1.len"), order);
			}
		}
		finally
		{
			FileUtils.deleteDirectory(dir.toFile());
		}
	}
}
