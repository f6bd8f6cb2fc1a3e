/*
 * Walks each directory named on the command line, or the working directory when there are none,
 * and rewrites every readable and writable .java or .scala file found at any depth. Each rewritten
 * file holds the LICENSE header followed by the file's text from its first line beginning with
 * "package " onward. main hands each root to parseDir, which recurses into subdirectories and
 * passes matching files to processSourceFile. An IOException abandons the rest of the current root
 * only: main prints it and moves on to the next root.
 */
package com.ne.commons.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

/**
 * Replaces everything above the package declaration of each source file
 * with the license header.
 */
public final class LicenseValidator
{
	/**
	 * Header placed at the top of every processed file, one element per line, each followed by the
	 * platform line separator.
	 */
	public static final String[] LICENSE =
	{
			"/*",
			" * This file is part of Sample-Suite project",
			" *",
			" * This is proprietary software. See the EULA file distributed with",
			" * this project for additional information regarding copyright ownership.",
			" *",
			" * Copyright (c) 2011-2013, Sample-Suite Team. All rights reserved.",
			" */",
	};

	public static final String[] GPL =
			{
			"/*",
			" * This program is free software: you can redistribute it and/or modify it under",
			" * the terms of the GNU General Public License as published by the Free Software",
			" * Foundation, either version 3 of the License, or (at your option) any later",
			" * version.",
			" *",
			" * This program is distributed in the hope that it will be useful, but WITHOUT",
			" * ANY WARRANTY; without even the implied warranty of MERCHANTABILITY or FITNESS",
			" * FOR A PARTICULAR PURPOSE. See the GNU General Public License for more",
			" * details.",
			" *",
			" * You should have received a copy of the GNU General Public License along with",
			" * this program. If not, see <http://www.gnu.org/licenses/>.",
			" */",
			};

	public static void main(String[] args)
	{
		System.out.println("License validator started");
		Iterable<String> dirs;
		// With no arguments the working directory is the only root; otherwise each argument is a
		// root, handled in the given order.
		if(args.length == 0)
		{
			dirs = Arrays.asList("./");
		}
		else
		{
			dirs = Arrays.asList(args);
		}
		for(String arg : dirs)
		{
			try
			{
				parseDir(new File(arg));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		System.out.println("License validator finished");
	}

	private static void parseDir(File file) throws IOException
	{
		System.out.println("Parsing dir: " + file.getCanonicalPath());
		// listFiles returns null when the path is not a directory or cannot be listed, so such a
		// path is skipped after its name is printed.
		File[] files = file.listFiles();
		if(files == null)
		{
			return;
		}
		for(File f : files)
		{
			if(f.isDirectory())
			{
				parseDir(f);
			}
			else if(f.getName().endsWith(".java") ||
					f.getName().endsWith(".scala"))
			{
				processSourceFile(f);
			}
		}
	}

	private static void processSourceFile(File f) throws IOException
	{
		// Both rights are checked first because the file is read fully and then overwritten in
		// place.
		if(!f.canWrite() || !f.canRead())
		{
			System.out.println("Access denied: " + f.getCanonicalPath());
			return;
		}
		System.out.println("Processing file: " + f.getCanonicalPath());

		StringBuilder contents = new StringBuilder();
		for(String s : LICENSE)
		{
			contents.append(s);
			contents.append(System.getProperty("line.separator"));
		}

		BufferedReader input =  new BufferedReader(new FileReader(f));
		// The first line that starts with "package " at column zero, and every line after it, is
		// kept; everything before it is dropped. A leading comment block, a blank line and
		// "package x;" therefore become the header followed by "package x;".
		boolean packageFound = false;
		try {
			String line;
			while (( line = input.readLine()) != null)
			{
				if(line.startsWith("package "))
				{
					packageFound = true;
				}
				if(packageFound)
				{
					contents.append(line);
					contents.append(System.getProperty("line.separator"));
				}
			}
		}
		finally {
			input.close();
		}

		// This check comes before the writer is opened, since opening a FileWriter truncates the
		// file, so a file without a package line keeps its contents.
		if(!packageFound)
		{
			System.out.println("Package NOT found in: " + f.getCanonicalPath());
			return;
		}

		// Every line, including the last, ends with the platform separator, because readLine
		// strips the original line endings.
		BufferedWriter output = new BufferedWriter(new FileWriter(f));
		output.write(contents.toString());
		output.close();
	}
}
