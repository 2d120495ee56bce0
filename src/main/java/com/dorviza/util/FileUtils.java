package com.dorviza.util;

import com.dorviza.webcenter.filestore.FileAPIErrorTags;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppConfig;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.veracode.annotation.FilePathCleanser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/** Utility class to handle basic operation on files like move/copy/delete/rename */
public class FileUtils {
    
    @Deprecated
    public static final int NEW_WINCOPY = 666;
    
    /**
     * NIO2COPY uses {@link Files#copy}. On failure it falls back to {@link FileUtils#NIOCOPY}.
     */
    public static final int NIO2COPY = 0;
    
    /**
     * NIOCOPY uses a file channel transfer. On failure it falls back to {@link FileUtils#IOSTREAMCOPY}.
     */
    public static final int NIOCOPY = 1;
    
    /**
     * IOSTREAMCOPY copies using IO streams.
     */
    public static final int IOSTREAMCOPY = 2;
    
    @Deprecated
    public static final String UTF8 = "UTF-8";
    
    private static final Logger _logger = LogMgr.getLogger(FileUtils.class);    
    private static final int MAX_TRAILS = 100;
    
    public static final String NULL_OR_BLANK = "The parameter is invalid. It cannot be null or blank";
    private static final Pattern REL_PATH_REGEX = Pattern.compile("[.][\\\\/]");
    private static final List<Character> INVALID_FILENAME_CHARACTERS = Arrays.asList('\\', '/', ':', '*', '?', '"', '<', '>', '|', '\r', '\0');
    
    /**
     * Read once when the class loads; later changes go only through setCopyMode, and every
     * copyFile overload without an explicit mode uses this value.
     */
    private static int copyMode = AppConfig.getInstance().getCopyMode();
    
    /**
     * Results stay cached for up to one minute after loading, so a file created or deleted inside
     * that window can still be reported with its old state. At most 20,000 paths are kept.
     */
    private static final LoadingCache<String, Boolean> lazyFileExistsCache = CacheBuilder.newBuilder()
        .expireAfterWrite(1, TimeUnit.MINUTES)
        .concurrencyLevel(100)
        .maximumSize(20_000)
        .build(new CacheLoader<String, Boolean>() {
            @Override
            public Boolean load(String key) throws Exception {
                return new File(key).exists();
            }
        });
    
    /**
     * Like the existence cache, a value can lag the disk by up to one minute. File.lastModified
     * gives 0 for a missing file, and that 0 is cached too.
     */
    private static final LoadingCache<String, Long> lazyFileLastModified = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.MINUTES)
            .concurrencyLevel(100)
            .maximumSize(20_000)
            .build(new CacheLoader<String, Long>() {
                @Override
                public Long load(String key) throws Exception {
                    return new File(key).lastModified();
                }
            });
    

    public static int getCopyMode() { return copyMode; }
    
    public static void setCopyMode(int copyMode) { FileUtils.copyMode = copyMode; }
    
	/** Returns a stream with the children of the given folder. Empty stream if there are no children in this folder. */
    public static Stream<File> children(File file) {
        if (file == null)
            return Stream.empty();
        
        File[] files = file.listFiles();
        if (files == null || files.length == 0)
            return Stream.empty();
        return Arrays.stream(files);
    }
    
	/**
	 * Returns the extension of a file name starting with dot - single point
	 * @param filename the file name
	 * @return the dot + extension, or only a dot if there is no extension
	 * @throws IllegalArgumentException when provide filename is null or blank
	 */
    public static String getFileExtension(String filename) throws IllegalArgumentException
    {
    	if (!StringUtils.checkForValue(filename))
            throw new IllegalArgumentException(NULL_OR_BLANK);  
    	// FilenameUtils returns an empty string when there is no extension, so "a" gives ".", and
    	// "a.tar.gz" gives ".gz".
    	return'.' + FilenameUtils.getExtension(filename);
    }
    
	/**
	 * Safely concatenates name and an extension. 
	 * Extension as IS may come from different source - user input, external systems 
	 * Extension can be null, empty string, dot-prefixed, not-dot-prefixed strings.
	 * @param name the name of the file 
	 * @param extension extension to concatenate to name 
	 * @return combination of name with its extension 
	 * @throws IllegalArgumentException when name is null
	 */
    public static String safeExtensionConCat(String name, String extension) {
    	if (name == null)
            throw new IllegalArgumentException("name can not be null");
    	if (extension == null)
            return name;
    	extension = extension.trim();
    	if (extension.isEmpty())
            return name;
    	if (extension.startsWith(".")) {
    		if (".".equals(extension))
                return name;
    		return name + extension;
    	}
    	return name + "." + extension;
    }
    
	/**
	 * Retrieves the file name with extension
	 * @param fullFileName Location of file on disk
	 * @return File name
	 * @throws IllegalArgumentException when provide filename is null or blank
	 */
    public static String getFileName(String fullFileName) throws IllegalArgumentException
    {
    	if (!StringUtils.checkForValue(fullFileName))
            throw new IllegalArgumentException(NULL_OR_BLANK);  
        return FilenameUtils.getName(fullFileName);  	
    }
    
	/**
	 * Retrieves the file name without extension
	 * @param fileName name of the file
	 * @return optional base name with no extension - optional is empty if
	 *         file has an empty base name
	 * @throws NullPointerException when fileName is null object
	 */
    public static Optional<String> getBaseName(String fileName) {
        return Optional.of(fileName)
                .map(FilenameUtils::getBaseName)
                .filter(StringUtils::checkForValue);
    }
	
    /**
     * Get the file extension without a leading period
     * @param fileName name of the file. Can be a full path
     * @return optional extension without a leading period - optional is
     *         empty if file has an empty extension
     * @throws NullPointerException when fileName is null object
     */
    public static Optional<String> getExtension(String fileName) {
        return Optional.of(fileName)
                .map(FilenameUtils::getExtension)
                .filter(StringUtils::checkForValue);
    }
    
	/**
	 * Retrieves the file name without extension
	 * @param fullFileName Location of file on disk
	 * @return File name with no extension
	 * @throws IllegalArgumentException when provide filename is null or blank
	 */
    public static String getFileShortName(String fullFileName) throws IllegalArgumentException
    {
    	if (!StringUtils.checkForValue(fullFileName))
            throw new IllegalArgumentException(NULL_OR_BLANK);  
        return FilenameUtils.getBaseName(fullFileName);
    }
    
	/**
	 * Get unique temp file on the disk
	 * @param tempDir directory in which the temp file is created
	 * @param filename file name whose base name and extension are used
	 * @return File  
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
    public static File getTempFile(File tempDir, String filename) throws IOException  { 
    	String name = getFileShortName(filename); 
    	String ext = getFileExtension(filename);
    	// The base name is passed to createTempFile as the prefix, which must be at least three
    	// characters long, so a shorter name is padded with '_'.
    	while (name.length() < 3) name += "_";
    	return File.createTempFile(name,ext, tempDir);
    } 
    
	/**
	 * Retrieves the file extension
	 * @param file file object
	 * @return File extension
	 * @throws IllegalArgumentException when provide filename is null or blank
	 */
    public static String getFileExtension(File file) throws IllegalArgumentException
    {
    	if (file == null)
            throw new IllegalArgumentException(NULL_OR_BLANK);  
        return getFileExtension(file.getName());    	
    }    
    
	/**
	 * Retrieves the file type
	 * @param fileName Name of the file
	 * @return File type e. g. text/xml
	 */
	public static String getFileType(String fileName) {
		String fileType = "Undefined";
		try {
			File file = new File(fileName);
            // probeContentType can return null when the type is unknown, so callers get null, not
            // "Undefined", in that case.
            fileType = Files.probeContentType(file.toPath());
        } catch (IOException e) {
			_logger.log(Level.WARNING, "File type not detected for " + fileName);
		}
		return fileType;
	}
	
	/**
	 * Is given file is video type
	 * @param fileName - file name
	 * @return true if a video
	 */
	  public static boolean isVideoFile(String fileName) {
		String fileType = getFileType(fileName);
		return fileType != null && fileType.toLowerCase().contains("video");
	}

	/**
	 * Copies all files within a directory to the specified destination directory. 
	 * @param source source directory of the files to be copied
	 * @param target target directory of the copied files
	 * @param filter optional filter for selecting which files to copy, may be <code>null</code>
	 * @param includeSubDirs determines whether files should be copied from subdirectories
	 * @return the amount of files copied
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
    public static int copyDirectory(File source, File target, Predicate<File> filter, boolean includeSubDirs) throws IllegalArgumentException, IOException {
        File[] files = source.listFiles();
        if (files == null || files.length == 0) {
            return 0;
        }
		
		int result = 0;
        for (int i = 0 ; i < files.length ; i++) {
            File childFile = files[i];
            if (filter != null && !filter.test(childFile))
                continue;
            
            // The target is created only once a child passes the filter, so an empty or fully
            // filtered source creates no folder. A creation failure returns 0 and hides any count
            // made so far.
            if (!target.exists()) {
                boolean dirsExist = target.mkdirs();
                if (!dirsExist) {
                    _logger.severe(() -> String.format(
                            "Error : cannot create the output directory for files %s ",
                            source));
                    return 0;
                }
            }

            if (childFile.isDirectory()) {
                if (includeSubDirs)
                    result += copyDirectory(childFile, new File(target, childFile.getName()), filter, includeSubDirs);
            } else {
                copyFile(childFile, new File(target, childFile.getName()));
                result++;
            }
        }
        
        return result;
	}
	
	public static int copyDirectory(String sourceLocation, String destLocation, String excludeExt, boolean includeSubDirs) throws IOException, IllegalArgumentException {
		_logger.entering("FileUtils", "copyDirectory");

		int nr_files_copied = 0;
		File directory = new File(sourceLocation);
		
		File[] files = directory.listFiles();
		if (files == null || files.length == 0)
			return 0;
		
		File destDataDir = new File(destLocation);
		if (!destDataDir.exists()) {
			if (! destDataDir.mkdirs()) {
				_logger.severe(() -> "Error : cannot create the output directory for the view data files " + sourceLocation);
				// Returns -1 on this failure, which a recursive caller adds into its own count.
				return -1;
			}
		}
		if (excludeExt != null) {
			excludeExt = excludeExt.toLowerCase();
		}

		for (int i = 0 ; i < files.length ; i++) {
			if (files[i].isDirectory()) {
				if (includeSubDirs) {
					String dirname = files[i].getName();
					nr_files_copied +=  copyDirectory(sourceLocation + File.separator + dirname, destLocation + File.separator + dirname, excludeExt, includeSubDirs);
				}
			}  else {
				String filename = files[i].getName();
				// The excluded suffix is compared without case and is matched as plain text, so
				// "xml" also excludes "a.html".
				if (excludeExt == null || ! filename.toLowerCase().endsWith(excludeExt)) {
					String sourceFile = sourceLocation + File.separator + filename;
					String destFile = destLocation + File.separator + filename;
					copyFile(sourceFile, destFile);
					nr_files_copied++;
				}
			}
		}
		
		return nr_files_copied;
	}
    
    public static class DirectoryDeletionFeedback {
        private boolean recordFileSize = false;
        private boolean deleteSubDirs = false;
        
        private boolean failedToDeleteRoot = false;
        private int amountOfFilesFailedToDelete = 0;
        private long failedToDeleteSize = 0;
        
        public DirectoryDeletionFeedback deleteSubDirs(boolean state) { 
            deleteSubDirs = state; 
            return this;
        }
        
        public DirectoryDeletionFeedback recordFileSize(boolean state) {
            recordFileSize = state;
            return this;
        }
        
        public void onFailedToDelete(Path file) {
            amountOfFilesFailedToDelete++;
            if (recordFileSize) {
                try {
                    failedToDeleteSize += Files.size(file);
                } catch (IOException e) {
                    _logger.warning("Failed to calculate file size for deleted file");
                }
            }            
        }
        
        public int getAmountOfFilesFailedToDelete() { return amountOfFilesFailedToDelete; }
        public long getFailedToDeleteSize() { return failedToDeleteSize; }
        
        public void validate() {
            if (amountOfFilesFailedToDelete > 0)
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("%d file(s) couldn't be deleted from the system", amountOfFilesFailedToDelete));
            
            if (failedToDeleteRoot)
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "The root folder couldn't be deleted from the system");
        }
    }
	
    private interface Extracter {
        public void extract(OutputStream output) throws IOException;
    }
	
    /**
     * Deletes the files of the directory, its subdirectories if requested, and the directory itself.
     */
    public static DirectoryDeletionFeedback deleteDirectory(String dirToBeDeleted, boolean deleteSubDirs) {
        DirectoryDeletionFeedback feedback = new DirectoryDeletionFeedback().deleteSubDirs(deleteSubDirs);
        deleteDirectory(dirToBeDeleted, feedback);
        return feedback;
    }
    
	public static void deleteDirectory(String dirToBeDeleted, DirectoryDeletionFeedback feedback) {
		if (!StringUtils.checkForValue(dirToBeDeleted)) { 
		    _logger.log(Level.SEVERE, () -> "DeleteDirectory - invalid directory name!!"); 
		    feedback.failedToDeleteRoot = true;
		    return; 
		} 
		
		Path pathToBeDeleted = Paths.get(dirToBeDeleted);
        if (!Files.exists(pathToBeDeleted) || !Files.isDirectory(pathToBeDeleted)) {
        	_logger.log(Level.WARNING, () -> String.format("DeleteDirectory %s does not exists or is not a directory", dirToBeDeleted));
        	feedback.failedToDeleteRoot = true;
        	return;
        }
		
		try (Stream<Path> children = Files.list(pathToBeDeleted)) {
		    children.forEach(child -> {
		        if (Files.isRegularFile(child)) {
	                try {
	                    Files.delete(child);
	                } catch (IOException e1) {                          
	                    _logger.log(Level.WARNING, () -> String.format("DeleteDirectory - deleting file failed %s", child));
	                    // The counter is bumped directly, so onFailedToDelete, and with it the
	                    // size recording, is not used here.
	                    feedback.amountOfFilesFailedToDelete++;
	                }                             
		        } else if (feedback.deleteSubDirs) {
		            // A subfolder is handled with a new feedback object, so its failures never
		            // reach this feedback or its validate.
		            deleteDirectory(child.toString(), true);
		        }
		    });		    
		} catch (IOException e) {
			_logger.log(Level.SEVERE, () -> String.format("DeleteDirectory - failed to find children of %s", dirToBeDeleted));
		}
		
		try {
            // When a child could not be deleted, deleting the folder fails and sets
            // failedToDeleteRoot.
            Files.delete(pathToBeDeleted);
        } catch (IOException e) {
            _logger.log(Level.SEVERE, () -> String.format("DeleteDirectory - failed to delete directory %s", dirToBeDeleted));
            feedback.failedToDeleteRoot = true;
        }
	}
	
	/**
	 * Copies a file from source to destination
	 * @param input Source File Location
	 * @param output Destination File Location
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public static void copyFile(File input, File output) throws IOException, IllegalArgumentException {
	  copyFile(input.getAbsolutePath(), output.getAbsolutePath(), copyMode);
	}	
	
	/**
	 * Copies a file from source to destination
	 * @param input Source File Location
	 * @param output Destination File Location
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public static void copyFile(String input, String output) throws IOException, IllegalArgumentException {
		copyFile(input, output, copyMode);
	}
	
	@Deprecated
	private static void copyFile(String input, String output, int copyMode) throws IOException, IllegalArgumentException {
		_logger.entering("FileUtils", "copyFile");
		if (null == input)
			throw new IllegalArgumentException("FileUtils: copyFile: The input parameter is invalid. It cannot be null or blank");
		input = input.trim();
		
		if (0 == input.length())
			throw new IllegalArgumentException("FileUtils: copyFile: The input parameter is invalid. It cannot be null or blank");
		if (null == output)
			throw new IllegalArgumentException("FileUtils: copyFile: The output parameter is invalid. It cannot be null or blank");
		
		output = output.trim();
		
		if (0 == output.length())
			throw new IllegalArgumentException("FileUtils: copyFile: The output parameter is invalid. It cannot be null or blank");

		File inputFile = new File(input).getCanonicalFile();
		File outputFile = new File(output).getCanonicalFile();
		if (!inputFile.exists())
			throw new FileNotFoundException(inputFile.getPath());
		if (!inputFile.canRead())
			throw new FileNotFoundException("cannot read " + inputFile.getPath());

		String fromTo = input + " -> " + output;
		// The cases fall through on purpose: NEW_WINCOPY runs NIO2COPY, a failed NIO2COPY goes on
		// to NIOCOPY, and a failed NIOCOPY goes on to IOSTREAMCOPY. Each success ends with a
		// break, so keep those breaks inside the try blocks. Any unknown mode lands on default and
		// copies with streams only.
		switch (copyMode) {
		case NEW_WINCOPY:
			_logger.log(Level.WARNING, "found WCR12 WINCOPY using NIO2COPY ");
			// fall through on purpose
		case NIO2COPY:
			_logger.log(Level.INFO, () -> "attempting NIO2COPY: " + fromTo);
			try {
			    // The first copy is made without overwrite. Only on FileAlreadyExistsException is
			    // it run again with REPLACE_EXISTING, so an existing target is always overwritten
			    // in the end.
			    try {
					Files.copy(inputFile.toPath(), outputFile.toPath());
				} catch (FileAlreadyExistsException e) {
					String extraInfo = input  + " -> " + output; 
					if (e.getMessage() !=null && e.getMessage().length()>0)   extraInfo = e.getMessage();
					_logger.log(Level.WARNING, e.getClass()+": "+extraInfo);
					_logger.log(Level.INFO, () -> "will copy file with overwrite mode: " + fromTo);
					Files.copy(inputFile.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} 
				// The copied file can carry over the source's read-only flag, so it is made
				// writable again.
				if (!outputFile.canWrite()) outputFile.setWritable(true);
				break;
			}
			catch (Exception e) {
				String extraInfo = input  + " -> " + output; 
				if (e.getMessage() !=null && e.getMessage().length()>0)   extraInfo = e.getMessage();
				_logger.log(Level.SEVERE, e.getClass()+": "+extraInfo);
			}
			// on failure fall back to NIOCOPY
		case NIOCOPY:
			_logger.log(Level.INFO, "attempting NIOCOPY: " + input  + " -> " + output);
			FileChannel in = null;
			FileChannel out = null;
			try {
				in = new FileInputStream( inputFile ).getChannel();
				out = new FileOutputStream( outputFile ).getChannel();
				// transferTo is called until every byte is moved; a call that moves nothing ends
				// in an IOException. force(true) flushes both content and metadata to disk before the break.
				long size = in.size();
				for (long pos = 0, n; pos < size; pos += n) {
					n = in.transferTo( pos, size - pos, out );
					if (n <= 0) throw new IOException("incomplete transfer: " + fromTo);
				}
				out.force(true);
				break;
			} catch (Exception e) {
				String extraInfo = input  + " -> " + output; 
				if (e.getMessage() !=null && e.getMessage().length()>0)   extraInfo = e.getMessage();
				_logger.log(Level.SEVERE, e.getClass()+": "+extraInfo);
			} finally {
				if (null != in) { 
					try {
						in.close(); 
					} catch (Exception e) {
						String extraInfo = input  + " -> " + output; 
						if (e.getMessage() !=null && e.getMessage().length()>0)   extraInfo = e.getMessage();
						_logger.log(Level.SEVERE, "Even failed to close in FileChannel: "+e.getClass()+": "+extraInfo);
					}
				}
				if (null != out) { 
					try {
						out.close(); 
					} catch (Exception e) {
						String extraInfo = input  + " -> " + output; 
						if (e.getMessage() !=null && e.getMessage().length()>0)   extraInfo = e.getMessage();
						_logger.log(Level.SEVERE, "Even failed to close out FileChannel: "+e.getClass()+": "+extraInfo);
					}
				}
			}
			// on failure fall back to IOSTREAMCOPY
		default:
		case IOSTREAMCOPY:
			_logger.log(Level.INFO, () -> "attempting IOSTREAMCOPY: " + fromTo);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(inputFile);
				copyFile(fis, outputFile.getPath());
			} finally { if (null != fis) { fis.close(); } }
		}		
		_logger.exiting("FileUtils", "copyFile");	
	}
	
	/**
	 * Save file by copying data from input stream whose closing is up to client code. 
	 * @param is InputStream
	 * @param output Destination File Location
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public static void copyFile(InputStream is, String output) throws IOException, IllegalArgumentException
	{
		_logger.entering("FileUtils", "copyFile");

		if (null == is)
			throw new IllegalArgumentException ("The input stream parameter is invalid. It cannot be null");
		if ( null == output || 0 == output.length())
			throw new IllegalArgumentException ("The output parameter is invalid. It cannot be null or blank");
	
		_logger.logp(Level.INFO, null, "copyFile", "output file name is : " + output);																		
		// REPLACE_EXISTING overwrites the target. The stream is read to its end but not closed;
		// closing it is left to the caller.
		Files.copy(is, Paths.get(output), StandardCopyOption.REPLACE_EXISTING);
	
		_logger.exiting("FileUtils", "copyFile");		
	}
	
	/** Delete given directory along with all its content 
	 * @param dir Directory to delete
	 * @return true if succeeded, false otherwise */
	public static boolean deleteDirectory(File dir) {

		emptyDirectory(dir);
		// Subdirectories are now deleted.
		return dir.delete();
	}
	/**
	 * Delete contents of the directory, but keep directory itself
	 * @param dir Directory whose contents must be deleted.
	 */
	public static void emptyDirectory(File dir) {
		if (dir == null || !dir.isDirectory()) {
			throw new IllegalArgumentException("Argument " + dir + " is not a directory. ");
		}

		File[] entries = dir.listFiles();
		// listFiles can return null on an I/O error even after the isDirectory check, and that
		// null would fail here.
		int sz = entries.length;

		for (int j = 0; j < sz; j++) {
			if (entries[j].isDirectory()) {
				deleteDirectory(entries[j]);
			} else {
				// Failed deletes are ignored here; the caller only learns of them when deleting
				// the folder itself fails.
				entries[j].delete();
			}
		}
	}

	/**
	 * Delete contents of the directory, but keep directory itself
	 * @param dir Directory whose contents must be deleted.
	 */
	public static void emptyDirectory(String dir) {
		File directory = new File(dir);
		emptyDirectory(directory);
	}
	
	/**
	 * Checks accessibility of the folder specified by a UNC. 
	 * @param pFolder the folder to be checked
	 * @param pCreateIfNotExists if <code>true</code> the folder will be created if it does not exist. Otherwise, only an existing folder is considered as accessible.
	 * @return <code>true</code> if the folder is an http location or a temp file could be written into it
	 */
	public static boolean checkDestinationUNCsAccessibility(String pFolder, boolean pCreateIfNotExists) {
		boolean folderIsAccessible = false;
		// Anything starting with "http:" counts as accessible without any check; "https:" does
		// not.
		if (pFolder!=null && pFolder.toLowerCase().startsWith("http:")) {
			return true;
		}
		try {
			File destinationUNC = new File(pFolder);
			if (destinationUNC.exists()) {
				File tempFile = File.createTempFile("wctest", null, destinationUNC);
				folderIsAccessible = true;
				// just delete if write succeeded
				tempFile.delete();				
			} else {
				if (pCreateIfNotExists) {
					// create folder if it does not exists
					destinationUNC.mkdirs();					
					File tempFile = File.createTempFile("wctest", null, destinationUNC);
					folderIsAccessible = true;
					// just delete if write succeeded
					tempFile.delete();
				}
			}
		} catch (IOException e) {
			// no access -> exception
			folderIsAccessible = false;
		}
		return folderIsAccessible;
	}
	
	/** Find a list of files for a specific base name */
	public static List<String> locateFile(String fileLocation, final String baseName) {
		File dir = new File(fileLocation);
		if (dir.isDirectory()) {
			String[] files = dir.list((FilenameFilter) (dir1, name) -> FilenameUtils.getBaseName(name).equalsIgnoreCase(baseName));
			if (files != null) {
				List<String> result = new ArrayList<>(files.length);
				for (int i = 0; i < files.length; i++) {
					result.add(i, fileLocation + File.separator + files[i]);
				}
				return result;
			}
		}
		return Collections.emptyList();
	}
	
	/**
	 * @param includeSubdirs - True if the search should include sub-directories, false if only the provided directory should be searched.
	 * */
	public static Optional<File> locateFileWithExtension(File tempDir,
			String ext, boolean findLargest, boolean includeSubdirs) {
		String fileSpec = locateFileWithExtension(tempDir.getAbsolutePath(), ext, null, findLargest, includeSubdirs);
		return fileSpec == null ? Optional.empty() : Optional.of(new File(fileSpec));
	}

	
	public static String locateFileWithExtension(String viewLocation, String ext, String[] excludeExt, boolean findLargest, boolean includeSubdirs ) {
		_logger.logp(Level.FINEST, null, "locateFileWithExtension", "Finding a file in " + viewLocation +  " with extension " + ext);
		File file = findFileWithExtension(viewLocation, ext, excludeExt, findLargest, includeSubdirs);
		if (file == null) {
			_logger.logp(Level.FINEST, null, "locateFileWithExtension", "File with extension " + ext + " not found in " +  viewLocation);
			return null;
		} else {
			return file.getPath();
		}
	}	

	/**
	 * @param excludeExt - An array of file extension to exclude. Null if no extensions should be excluded.
	 * */
	private static File findFileWithExtension(String viewLocation, String extension, final String[] excludeExt, boolean findLargest, boolean includeSubdirs) {
		File fileFound = null;
		File dir = new File(viewLocation);

		File[] files = dir.listFiles(pathname -> {
			if (includeSubdirs && pathname.isDirectory())
				return true;
			
			// Folders pass this filter only when includeSubdirs is set. The name must end with the
			// extension text, compared without case, and the extension is not required to start
			// with a dot.
			if (!pathname.getName().toLowerCase().endsWith(extension.toLowerCase()))
				return false;
			
			if (excludeExt != null) {
				for (String exclude : excludeExt) {
					if (pathname.getName().toLowerCase().endsWith(exclude.toLowerCase()))
						return false;
				}
			}
			return true;
		});
		
		if (files != null) {
			// Starts at 0 with a strict comparison, so when findLargest is set, files of length 0
			// are never chosen.
			long maxSize = 0;
			for (int j = 0; j < files.length; j++) {
				File file = files[j];
				// The search goes into each subfolder and replaces it with that folder's best
				// match. Without findLargest the first match in listing order wins, and listing
				// order is not defined.
				if (includeSubdirs && file.isDirectory()) {
					file = findFileWithExtension(file.getPath(), extension, excludeExt, findLargest, includeSubdirs);
					if (file == null)
						continue;
				}
				if (!findLargest) {
					fileFound = file;
					break;
				} else {
					long size = file.length();
					if (maxSize < size) {
						maxSize = size;
						fileFound = file;
					}
				}
			}
		}
		return fileFound;
	}
	
	/** Find all files in provided directory with provided extension 
	 * @param dir
	 * @param extension
	 * @return a list of files with provided extension (maybe empty) 
	 * */
	public static List<File> locateAllFilesWithExtension(File dir,final String extension) {
		_logger.logp(Level.FINEST, null, "locateAllFilesWithExtension", "Finding files in " + dir.getAbsolutePath() +  " with extension " + extension);
		if (dir.exists()) {
			String[] filenames = dir.list(new FilenameFilter() {
	            @Override
	            public boolean accept(File dir, String name) {
	                // The name is lower-cased but the extension is not, so an extension with
	                // capitals never matches.
	                return name.toLowerCase().endsWith(extension);
	            }
	        });
	        if (filenames != null) {
	        	List<File> result = new ArrayList<File>();
	        	for (String fileName : filenames) {
	        		result.add(new File(dir, fileName));
				}
	        	return result;
	        }
		}
		return Collections.emptyList();
	}	
	
	public static String urlToUnc(String urlSpec) {
	    try {
	        // A string that parses as a URI but is not absolute, or has no file scheme, makes
	        // Paths.get throw IllegalArgumentException, which is not caught here. Only a syntax
	        // error falls back to treating the input as a plain path.
	        return Paths.get(new URI(urlSpec)).toString();
	    } catch (URISyntaxException e) {
	        //NOSONAR
	        // Do nothing.
	    }
		return Paths.get(urlSpec).toString();
	}
	
	public static String uncToURL(String pUNC) {
		String lReturn = pUNC.replaceAll("\\\\", "/");
		lReturn = "file:///"+lReturn;
		return lReturn;
	}

	/** Create folder as a child of pBaseFolder named pBaseName. If this folder already exists, create it as pBaseName-pos (pos=1,2,3,...) 
	 * @param pBaseFolder the base folder as a UNC path
	 * @param pBaseName the name of the folder to create
	 * @return the UNC path of the created folder
	 * @throws IOException
	 */
	public static String createUniqueFolder(String pBaseFolder, String pBaseName) throws IOException {
		File lBaseFolder = new File(new URL(uncToURL(pBaseFolder)).getPath());
		File lFolder = new File(lBaseFolder, pBaseName);
		int lTrials = 1;
		// The first attempt uses the plain name and later attempts add "-1", "-2" and so on. mkdir
		// also fails when the parent is missing, so every attempt fails in that case.
		for (; ! lFolder.mkdir() && lTrials < MAX_TRAILS; lFolder = new File(lBaseFolder, pBaseName + "-" + lTrials), lTrials++) {
			_logger.info("createUniqueFolder " + lFolder.getAbsolutePath() + " failed, nr attempts: " + lTrials );
		};
		// When lTrials reaches 100 the loop stops without checking whether the last mkdir
		// succeeded. As a result, a folder created on the very last attempt is still reported as a
		// failure.
		if(lTrials == MAX_TRAILS ){
            String msgDetails = "Creation of folder" + lFolder.getAbsolutePath() + " failed, after maximum number of attempts (" + lTrials + ")";
            _logger.severe(msgDetails);
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, msgDetails);
		}
		String lFolderURL = lFolder.toURL().toString();
		return urlToUnc(lFolderURL);
	}
	
	/**
	 * Extracts files from a Zip source file to a target directory.
     * @param sourceFile a zipped file path
     * @param destinationFolder a directory where the files are extracted
     * @return null in case of failure otherwise the array of extracted files (without any error)
	 * @throws IOException
	 */
	public static String[] extractFiles(File sourceFile, File destinationFolder, boolean createSubDirs) throws IOException {
		_logger.finest("FileUtils.extractFiles (" + sourceFile + " , "+destinationFolder+")");
		if(sourceFile == null || ! sourceFile.exists() || destinationFolder == null){
			_logger.severe("FileUtils.extractFiles: one of the input params is invalid (" + sourceFile + " , "+destinationFolder+")");
			return null;
		}
		
		// The stream is resettable because the extraction below may read it twice: once as a zip
		// stream and, if that fails, again from the start as a temp file.
		try(ResettableInputStreamWithHashSaving input = new ResettableInputStreamWithHashSaving(null, ()-> new FileInputStream(sourceFile))) {
			return extractFiles(input, destinationFolder, createSubDirs);
		}
	}

    public static String[] extractFiles(ResettableInputStreamWithHashSaving stream, File destinationFolder, boolean createSubDirs) throws IOException {
        List<String> fileNamesList = new ArrayList<String>();
        
        if (!destinationFolder.exists()) {
            destinationFolder.mkdirs();
        }
        
        if (! destinationFolder.exists()) {
            _logger.severe("FileUtils.extractFiles: fail to create the destination folder ");
            return null;
        }
        
        // Streaming can fail on some archives, for example entries whose sizes are only stored
        // after the data. Any exception, including a rejected entry name, leads to a second pass
        // through ZipFile. Files already written by the first pass stay on disk.
        try (ZipInputStream zis = new ZipInputStream(stream)) {
            // get the first entry
            ZipEntry firstEntry = zis.getNextEntry();

            //go through the Zip
            for(ZipEntry entry = firstEntry;
                entry!=null;
                entry = zis.getNextEntry()) {

                handleZipEntry(entry, destinationFolder, createSubDirs, fileNamesList, out -> IOUtils.copyLarge(zis, out));
            }
            return fileNamesList.toArray(new String[fileNamesList.size()]);
        } catch (Exception e) {
            // The fallback keeps its own name list, so names gathered in the failed pass are
            // dropped.
            return handleZipAsZipFile(stream, destinationFolder, createSubDirs);
        }
    }

    private static String[] handleZipAsZipFile(ResettableInputStreamWithHashSaving input, File destinationFolder, boolean createSubDirs) throws IOException {
        List<String> fileNamesList = new ArrayList<String>();

        // The archive is spooled into a randomly named file inside the destination folder. The
        // finally block deletes it whether or not extraction succeeds.
        File tempFile = new File(destinationFolder, UUID.randomUUID().toString());
        try (OutputStream fos = new FileOutputStream(tempFile)) {
            // Rewinds to the first byte, since the streaming pass may already have consumed part
            // or all of the input.
            input.reset();
            IOUtils.copyLarge(input, fos);
            try (ZipFile zip = new ZipFile(tempFile)) {

                zip.stream().forEach(entry -> {
                    try {
                        handleZipEntry(entry, destinationFolder, createSubDirs, fileNamesList, out -> {
                            try (InputStream is = zip.getInputStream(entry)) {
                                IOUtils.copyLarge(is, out);
                            }
                        });
                    } catch (FileNotFoundException e) {
                        throw new WebCenterRemoteException(FileAPIErrorTags.UNABLE_TO_PARSE_ZIP_FILE, String.format("Cannot extract entry %s, invalid filename", entry.getName()));
                    } catch (IOException e) {
                        throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
                    }
                });
            } catch (IllegalArgumentException e) {
                // ZipFile raises IllegalArgumentException with the message "MALFORMED" when an
                // entry name cannot be decoded. Only that message is mapped to a zip parse error;
                // any other IllegalArgumentException is rethrown unchanged.
                if ("MALFORMED".equals(e.getMessage()))
                    throw new WebCenterRemoteException(FileAPIErrorTags.UNABLE_TO_PARSE_ZIP_FILE, e.getMessage());
                throw e;
            }
        } finally {
            tempFile.delete();
        }
        
        return fileNamesList.toArray(new String[0]);
    }
	
	/**
	 * Handle the file in the zip entry. Extract the file if it is not a directory.
	 * @param entry a ZIP entry.
	 * @param destinationFolder target location for the extracted files.
	 * @param createSubDirs indicate if it is allowed to create sub directories under the destinationFolder.
	 * @param fileNamesList list of extracted files to write into.
	 * @param extracter a method to store the file in the provided output stream
	 */
	private static final String TRAILING_SPACE_IN_FOLDER_NAME = String.format(" %s", File.separator);
	private static void handleZipEntry(ZipEntry entry, File destinationFolder, boolean createSubDirs, List<String> fileNamesList, Extracter extracter) throws IOException {
        String fileName = FilenameUtils.separatorsToSystem(entry.getName());
        
        // Finder metadata entries (the __MACOSX tree and .DS_Store files) are skipped, in either
        // separator style, with a case-insensitive match.
        if (fileName.toLowerCase().startsWith("__macosx/") //NOSONAR
                || fileName.toLowerCase().startsWith("__macosx\\") 
                || fileName.toLowerCase().endsWith(".ds_store"))
            return;
        
        // Without subfolders, the whole entry path is flattened into one name. Separators become
        // '_' and a numeric suffix is added if the name was already used, e.g. "a/b.txt" becomes
        // "a_b.txt".
        if (!createSubDirs) {
            fileName = createUniqueValidFilename(fileName, fileNamesList);
        }
        
        // Trailing spaces are stripped from folder names by repeating the replace until none are
        // left, e.g. "dir  /x" becomes "dir /x" and then "dir/x".
        for (; fileName.contains(TRAILING_SPACE_IN_FOLDER_NAME); fileName = fileName.replace(TRAILING_SPACE_IN_FOLDER_NAME, File.separator));
            
        File outputFile = new File(destinationFolder, fileName); 
        // Both sides are canonicalised before the prefix check, so entries such as "../x", or ones
        // that reach outside through links, are rejected before anything is written.
        Path destinationPath = destinationFolder.getCanonicalFile().toPath();
        if (!outputFile.getCanonicalFile().toPath().startsWith(destinationPath))
            throw new WebCenterRemoteException(FileAPIErrorTags.UNABLE_TO_PARSE_ZIP_FILE, String.format("Cannot extract entry %s, invalid filename", entry.getName()));
        File parent = outputFile.getParentFile();
        // The parent folders are created even when createSubDirs is false. In that case the
        // flattened name has no separators, so the parent is the destination folder itself.
        parent.mkdirs();
        // if it is directory
        if(entry.isDirectory()){
            // create it only if createSubDirs is allowed
            if(createSubDirs)
                outputFile.mkdirs();            
        } else {
            // A file entry whose path is already a folder is skipped and is not listed.
            if (! outputFile.isDirectory()) {
                try (OutputStream out = new FileOutputStream(outputFile)) {
                    extracter.extract(out);
                }
                // The list holds the relative name as written, which may differ from the entry
                // name after flattening or trimming.
                fileNamesList.add(fileName);
            }
        }            
    }
	
	/**
	 * Extracts files from a Zip source file to a target directory.
     * @param sourceFile a zipped file path
     * @param destinationFolder a directory where the files are extracted
     * @return null in case of failure otherwise the array of extracted files (without any error)
	 * @throws IOException
	 */
	public static String[] extractFiles(String sourceFile, String destinationFolder, boolean createSubDirs) throws IOException {
		return extractFiles (new File(sourceFile), new File(destinationFolder), createSubDirs);
	}

    /* create valid filename by replacing invalid characters with '_'. */
    public static String createValidFilename(String fileName) {
        return createValidFilename(fileName, false);
    }
    
    @FilePathCleanser(userComment = "{File name only. Invalid characters are replaced with '_'.}")
    public static String createValidFilename(String fileName, boolean asciiOnly) {
    	String validFileName = fileName;
        _logger.logp(Level.FINEST, null, "createValidFilename", "input filename :" + fileName);
        if(!StringUtils.checkForValue(fileName))
            return null;
                
        for (Character c : INVALID_FILENAME_CHARACTERS) {
            validFileName = validFileName.replace(c, '_');
        }
        
        if (asciiOnly) {
            // Every character outside 0x20–0x7F, including tabs and non-ASCII letters, becomes
            // '_'.
            validFileName = validFileName.replaceAll("[^\\x20-\\x7F]", "_");
        }
        
        return validFileName;
    }
	
 

	/** Create valid filename using adding a unique number 
     * 
	 * @param fileName the prefered filename as provided by packager
	 * @param allEntries list of all entries already existing for this package
	 * @return the valid entrie witout invalid characters and unique in this package
	 */
	private static String createUniqueValidFilename(String fileName, List<String> allEntries) {

		String validFileName = createValidFilename(fileName);       

        int fileNumber = 1;
        StringBuilder newFilename = new StringBuilder(validFileName);
        // Found once, before any suffix is added, so each suffix goes in front of the original
        // extension.
        int indexOfDot = newFilename.lastIndexOf(".");

        if (allEntries != null) {
            // The suffix is inserted into the builder each time without removing the previous one,
            // so suffixes pile up: "a.txt" becomes "a_1.txt", then "a_1_2.txt".
            while (allEntries.contains(validFileName))
            {
                if (indexOfDot != -1)
                    validFileName = newFilename.insert(indexOfDot, "_" + Integer.toString(fileNumber)).toString();
                else
                    validFileName = newFilename.append("_" + Integer.toString(fileNumber)).toString();

                fileNumber++;
            }
        }		
		
		return validFileName;
	}
	
	/**
	 * Saves a file onto the disk
	 * @param inputString Input text
	 * @param output Output File Location
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public static void createFile(String inputString, String output) throws IOException, IllegalArgumentException
	{
		createFile(inputString, output, null);
	}
	
	public static void createFile(String inputString, String output, String encoding) throws IOException, IllegalArgumentException
	{
		_logger.entering("FileUtils", "createFile");

		if (null == inputString)
			throw new IllegalArgumentException ("The input string parameter is invalid. It cannot be null");
		if ( null == output || 0 == output.length())
			throw new IllegalArgumentException ("The output parameter is invalid. It cannot be null or blank");
	   
		_logger.logp(Level.INFO, null, "createFile", "output file name is : " + output);
		BufferedWriter out;
		// Without an encoding, FileWriter uses the platform default charset.
		if (StringUtils.checkForValue(encoding))
			out = new BufferedWriter(
					new OutputStreamWriter(
							new FileOutputStream(output),
							encoding
					));
		else
			out = new BufferedWriter(new FileWriter(output));
		try {
			out.write(inputString);
		}
		finally {
			out.close();
		}
		_logger.exiting("FileUtils", "copyFile");

	}
	
	/**
	 * Reads the content of a file into a String
	 * @param file File object
	 * @return File content as string
	 * @throws IOException
	 */
	public static String readFileAsString(File file) throws IOException{	
		try (final FileInputStream fin = new FileInputStream(file)) {
			return IOUtils.toString(fin, StandardCharsets.UTF_8);
		}
	}

	/** Lazy check for the file existence. It caches the result for 1 minute.
	 * 
	 * @param path Absolute path to the file
	 * @return true if file exists
	 */
	public static boolean lazyFileExist(String path) {
	  return StringUtils.checkForValue(path) && lazyFileExistsCache.getUnchecked(path);
	}
	
	/**
	 * Lazy check for the file existence. It caches the result for 1 minute.
	 * 
	 * @param file File
	 * @return true if file exists
	 */        
	public static boolean lazyFileExist(File file) {
	      return lazyFileExist(file.getPath());
	}
	
    /**
     * Lazy gets last modified time of the file. It caches the result for 1 minute.
     * 
     * @param path Absolute path to the file
     * @return last modified time of the file
     */
    public static Long lazyFileLastModified(String path) {
        return lazyFileLastModified.getUnchecked(path);
    }

    /**
     * Lazy gets last modified time of the file. It caches the result for 1 minute.
     * 
     * @param file File
     * @return last modified time of the file
     */
    public static Long lazyFileLastModified(File file) {
        return lazyFileLastModified(file.getPath());
    }

	/**
	 * Replaces invalid location characters with '_'
	 * Contrary to createValidFilename, it doesn't modify file extentions!
	 * @param fileName Input string
	 * @return filename without invalid characters, null if the filename is null or empty
	 */
	public static String replaceInvalidCharacters(String fileName) {		
		if (fileName == null || fileName.length() <= 0)
			return null;
		
		char[] illegalCharacters = { '\\', '/', ':', '*', '?', '"', '<', '>', '|' };
		for (int i = 0; i < illegalCharacters.length; i++) {
			fileName = fileName.replace(illegalCharacters[i], '_');
		}

		return fileName;
	}

	/**
	 * Replaces '+' characters with '_'.
	 * Contrary to createValidFilename, it doesn't modify file extentions!
	 * @param fileName Input string
	 * @return filename without invalid characters, null if the filename is null or empty
	 */
	public static String replaceInvalidCharacterPlus(String fileName) {		
		if (fileName == null || fileName.length() <= 0)
			return null;

		fileName = fileName.replace('+', '_');

		return fileName;
	}
	
	/*
	 * For Web, it is necessary to replace:
	 * 1) replace invalid characteres with '_'
	 * 2) replace any character which is not a basic latin character or is not a Latin 1 character with ' '
	 * 3) replace '+' characters with '_'
	 */
	public static String replaceInvalidCharacterWeb(String fileName) {
	
		if (StringUtils.checkForValue(fileName)) {
			fileName = FileUtils.replaceInvalidCharacters(fileName);
			// A run of characters outside Basic Latin and Latin-1 Supplement becomes one space.
			// This runs before the '+' step, which is not affected.
			fileName = fileName.replaceAll("[\\P{InBasic_Latin}&&\\P{InLatin-1Supplement}]+", " ");
			fileName = FileUtils.replaceInvalidCharacterPlus(fileName);
		}
	
		return fileName;
	}
	
	private static String encodeNameHex(String fileName) {		
		if (fileName == null || fileName.length() <= 0)
			return null;
		
		StringBuilder result = new StringBuilder();
		//do not allow: < > : " / \ | ? *
		char[] illegalCharacters = { '<', '>', '\\', ':', '/', '*', '?', '"', '|' }; 
		
		
		for (int i = 0; i < fileName.length(); i++) {
			String nextStr = "" + fileName.charAt(i);
			for (int j = 0; j < illegalCharacters.length; j++)
				if (fileName.charAt(i) == illegalCharacters[j]) {
					// Each forbidden character becomes '%' followed by two uppercase hex digits of
					// its code, e.g. ':' becomes "%3A".
					nextStr = String.format("%%%02X", new Integer(illegalCharacters[j]));
					break;
				}			
			
			result.append(nextStr);
		}

        return result.toString();
    }
	
	public static String makeProjectContextPath(String projectName, String docName, String folderName, short docVersionNum) {
		String path = "@";
		path += encodeNameHex(projectName);
			
		if (folderName != null && folderName.length() > 0) {
			path += "/";
			path += encodeNameHex(folderName);
				
			}
			
		path += ":";
		// The version and a second ':' appear only for positive numbers, e.g. "@p/f:3:d", or
		// "@p/f:d" when the version is 0 or less.
		if (docVersionNum > 0) {
			path += docVersionNum;
			path += ":";
		}
	
		path += encodeNameHex(docName);
		
		return path;
		
	}
	
	/**
	 * Wait for a file to appear on the local disk.
	 * 
	 * @param file
	 *            - the file
	 * @param unit
	 *            - unit time for in which the wait time is expressed
	 * @param wait
	 *            - a wait time
	 * @return true on success
	 */
	public static boolean waitForFileToAppear(File file, TimeUnit unit, long wait) {
		return FileUtilsHelper.waitForFileToAppear(file, unit, wait);
	}
	
	/**
     * Wait for a file to appear on the local disk.
     * 
     * @param file
     *            - the path
     * @param unit
     *            - unit time for in which the wait time is expressed
     * @param wait
     *            - a wait time
     * @return true on success
     */
    public static boolean waitForFileToAppear(Path file, TimeUnit unit, long wait) {
        return FileUtilsHelper.waitForFileToAppear(file, unit, wait);
    }

	/**
	 * Checks whether the given path contains or is equal to "." or "..". Examples of bad paths reported by this
	 * method:
	 * <ul>
	 * <li>".", "..": Could be used to escape out of the current folder</li>
	 * <li>"dir/.": Does not contain a traversal string, but is equivalent to "dir"</li>
	 * </ul>
	 */
	public static boolean pathContainsRelativeSection(String path) {
	    path = path.trim();
        // Matches any "." directly followed by a slash or backslash, so "../x", "a/./b" and also
        // "file./x" are flagged. A trailing "dir/.." on its own is not matched.
        return ".".equals(path) 
                || "..".equals(path) 
                || REL_PATH_REGEX.matcher(path).find();
    }
	
	/**
	 * Checks for path traversal attacks and returns a relative, resolved path.
	 *
	 * @param baseDirPath The absolute path to a safe base directory
	 * @param userPath The relative path provided by a user
	 * @return a safe resolved path
	 */
	public static Path checkPathTraversal(Path baseDirPath, Path userPath) {
		if (!baseDirPath.isAbsolute())
			throw new IllegalArgumentException("Base path must be absolute");
		if (userPath.isAbsolute())
			throw new IllegalArgumentException("User path must be relative");

		// Normalise the user path to remove any occurrences of "../".
		Path resolvedPath = baseDirPath.resolve(userPath).normalize();
		// Throw an exception of the user is attempting to escape out of the safe base directory.
		if (!resolvedPath.startsWith(baseDirPath)) {
			throw new IllegalArgumentException("User path escapes the base path");
		}
		return resolvedPath;
	}
	
	public static String convertToValidFileName(String name) {
		String filename = name.replace('/', '_');
		filename = filename.replace('\\', '_');
		filename = filename.replace(':', '_');
		filename = filename.replace('*', '_');
		filename = filename.replace('?', '_');
		filename = filename.replace('"', '_');
		filename = filename.replace('<', '_');
		filename = filename.replace('>', '_');
		filename = filename.replace('|', '_');
		filename = filename.replace(';', '_');
		return filename;
	}
	
	/**
	 * Appends the files provided in order as they are in the given list into the output file.
	 * If there is only one file provided this file will be renamed to the given output file name.
	 * The original files will be deleted.
	 * 
	 * @param output location of the resulting merged file
	 * @param sourceFiles list of files to be merged
	 */
    public static void mergeFiles(File output, List<File> sourceFiles) throws IOException {
		// A single file is renamed, or moved when the rename fails. With several files
		// the output is opened in append mode, so content already in it is kept.
		if (sourceFiles.size() == 1) {
            File sourceFile = sourceFiles.get(0);
			if (!sourceFile.renameTo(output))
				Files.move(sourceFile.toPath(), output.toPath());
		} else {
			try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(output, true))) {
				for (File sourceFile : sourceFiles) {
					try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceFile))) {
						org.apache.commons.io.IOUtils.copy(in, out);
					}
					// Each source file is deleted right after it is copied, so a failure partway
					// through leaves the earlier sources already removed.
					sourceFile.delete();
				}
			}
		}
	}
    
    /**
     * Merges the content of the input file with the output. The original file will be deleted
     * 
     * @param out the stream to which the content of the file should be added too.
     * @param sourceFiles the files to add to the stream.
     */
    public static void mergeFiles(OutputStream out, List<File> sourceFiles) throws IOException {
        for (File sourceFile : sourceFiles) {
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceFile))) {
                org.apache.commons.io.IOUtils.copy(in, out);
            }
            // The caller's stream is neither flushed nor closed.
            sourceFile.delete();
        }
    }
	
	/**
	 * Finds a file with given extension in the root of given zip file and decompresses it into a temp file.
	 * @param file the zip file
	 * @param extension the extension, starting with a dot
	 * @return a temp file which needs to be deleted by the client code
	 * @throws IOException
	 * @throws FileDoesNotExistException
	 */
	public static Optional<TempFile> findFileInRootOfZipUsingExtension(WCRFile file, String extension) throws FileDoesNotExistException, IOException {
        // Returns after the first matching entry; the extension comparison ignores case.
        try (ZipInputStream input = new ZipInputStream(file.openInputStream())) {
            for (ZipEntry zipEntry = input.getNextEntry(); //NOSONAR(squid:S2680) It is fine: we make a copy of this stream
                 zipEntry != null; 
                 zipEntry = input.getNextEntry()) {
                String name = zipEntry.getName();
                String entryExtension = "." + FilenameUtils.getExtension(zipEntry.getName());
                // Only entries with no folder part count as being in the root. The first match is
                // copied out while the zip stream is still positioned at that entry.
                if ((Objects.equals(FilenameUtils.getName(name), name)) && (extension.equalsIgnoreCase(entryExtension))) {
                    TempFile result = file.createTempFile(zipEntry.getName());
                    result.copyFrom(input);
                    return Optional.of(result);
                }
            }
        }
        return Optional.empty();
    }
	
	public static File safeConcat(File parentFolder, String... pathSegments) {
	    try {
	        File result = parentFolder;
	        // Each segment is checked against the result built so far, so every step must stay
	        // inside the folder before it.
	        for (int i = 0; i < pathSegments.length; i++)
	            result = safeConcat(result, pathSegments[i]);
	        
            return result;
        } catch (IOException ex) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, ex);
        }
	}
	
	@FilePathCleanser(userComment = "Ensures childPath stays within parentFolder by canonical path validation")
	private static File safeConcat(File parentFolder, String childPath) throws IOException {
        // A null or blank segment adds nothing and returns the parent unchanged.
        if (!StringUtils.checkForValue(childPath))
            return parentFolder;
        
        if (childPath.contains("\0"))
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Path contains invalid characters or sequences");
	            
	    // Canonical form resolves "..", "." and links, so the startsWith check below compares the
	    // real locations of the child and the parent.
	    File result = new File(parentFolder, childPath).getCanonicalFile(); // Validate candidate's location
	    if (!result.toPath().startsWith(parentFolder.getCanonicalFile().toPath())) // Verify parent-child relationship
	        throw new WebCenterRemoteException(GeneralErrorTags.SECURITYEXCEPTION_TAG, "Unsafe escape out of parent folder");
	    
        return result;
    }
	
}
