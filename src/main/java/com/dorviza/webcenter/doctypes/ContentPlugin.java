/*
 * Turns a stored content document, read through ContentWrapper, into either a PNG thumbnail or a
 * plain-text perspective. generatePerspective parses the input, refreshes the element-type cache
 * when it is due, and hands the Content to the thumbnail or text writer. For a thumbnail, a text
 * or table template image gets a colored label for the content's element type, drawn by
 * addElementTypeTo and wrapped by TextImageWriterHelper. Element types are loaded from a database
 * list and kept in static fields shared by all instances.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.HTMLUtil;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.list.data.ListRow;
import com.dorviza.webcenter.list.data.ListSelection;
import com.dorviza.webcenter.list.data.db.ListLookup;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.pcm.lists.ElementType;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.WcListMgrDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentWrapper;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TextContent;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.google.common.collect.Sets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ContentPlugin extends TransformPlugin implements DocTypePlugin {

    private static Logger _logger = LogMgr.getLogger(ContentPlugin.class);

    public static final String ELEMENT_TYPES_LIST_NAME = "ELEMENT_TYPES";
    public static final String COLNAME_ELEMENT_TYPE  = "ELEMENT_TYPES";
    public static final String COLNAME_ELEMENT_TYPES_READABLE = "HUMAN_READABLE_FORM";
    public static final String COLNAME_ELEMENT_TYPES_COLOR = "COLOR";
    
    /**
     * Maps each element type code to its label and color; a refresh replaces the whole map.
     */
    private static Map<String, ElementType> elementTypesMap;
    private static final long ELEMENT_TYPE_UPDATE_INTERVAL = 300000;	//5min
    private static Date elementTypeColorlastTimeChecked;
    
    static {
        try{
        	// The path is resolved against the working directory. A load failure is only logged,
        	// and the "Roboto Black" Font built later then falls back to a default font.
        	File fontFile = new File("./assets/pcm/Roboto-Black.ttf");
			Font font = Font.createFont(Font.TRUETYPE_FONT, FileUtils.openInputStream(fontFile));
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			ge.registerFont(font);
        } catch(Exception e){
        	_logger.log(Level.SEVERE, "The 'Roboto-Black.ttf' could not be loaded.", e);
			e.printStackTrace();
        }
		elementTypeColorlastTimeChecked = null;
    }

    /*******************************************************
     * Overwritten methods from TransformPlugin
     * see documentation in TransformPlugin superclass
     *******************************************************/
    @Override
    public void getPerspectiveList(Vector<PerspectiveName> plist)
            throws IllegalArgumentException, Exception {
        // add a PerspectiveName which supports thumbNails for this doctype!
        PerspectiveName p = new PerspectiveName();
        // Only THUMBNAIL is listed here, though generatePerspective also answers TEXT_IN_DOCUMENT.
        p.setFullName("THUMBNAIL");
        p.setShortName("THUMBNAIL");
        plist.add(p);
    }

    @Override
    public String getPluginName() {
        return "Text Content plugin";
    }

    @Override
    public boolean isManagedPathNeeded(String perspectiveName) {
        return false;
    }

    @Override
	public TempFile generatePerspective(AppContext ctx, String perspectiveName, DocVersion docVersion, String projectID,
			TempFile inputFile, String ignoredManagedPath, Map<String, RemoteFile> perspectives,
			Map<String, Object> additionalParameters) throws IOException, FileNotFoundException,
			IllegalArgumentException, Exception {
		// Any other perspective name, and content that parses to null, yield null instead of a
		// file.
		if ("THUMBNAIL".equals(perspectiveName) 
				|| "TEXT_IN_DOCUMENT".equals(perspectiveName)) {
			try (InputStream in = inputFile.openInputStream()) {
				ContentWrapper wrapper = new ContentWrapper(in);
				Content content = wrapper.getContent();
				
				// Refresh when the map is missing or empty, was never loaded, or is older than
				// 300000 ms; a load at time t serves requests until t+300000. An empty map, from a
				// missing list or a failed load, is reloaded on every call.
				if (ContentPlugin.elementTypesMap==null || ContentPlugin.elementTypesMap.size()==0 
						|| (ContentPlugin.elementTypeColorlastTimeChecked==null 
						|| (ContentPlugin.elementTypeColorlastTimeChecked!=null 
						&& millisSinceLastCheck() > ELEMENT_TYPE_UPDATE_INTERVAL ))) {
						ContentPlugin.elementTypesMap = getElementTypesMap(ctx);
						ContentPlugin.elementTypeColorlastTimeChecked = new Date();
				}

				if(content!=null){
					if(perspectiveName.equals("THUMBNAIL")) {
						return getThumbNailPerspective(ctx, inputFile, content);
					} else {
						return writeTextContentToPerspective(inputFile, docVersion.getObjectID(), content);
					}
				}
			}
		}
		return null;
	}

	private TempFile getThumbNailPerspective(AppContext ctx, TempFile inputFile, Content content) throws IOException {
		// The output takes the input's base name with .png, e.g. report.xml becomes report.png.
		TempFile output = inputFile.createTempFile(FilenameUtils.getBaseName(inputFile.getFileName())+".png");
		
		String elementTypeCode = content.getElementType();
		ElementType elementType = elementTypesMap.get(elementTypeCode);
		// A code missing from the list still gets a label: the raw code as the text, on a white
		// box.
		if(elementType==null) {
			elementType = new ElementType(elementTypeCode);
			elementType.setReadableForm(elementTypeCode);
			elementType.setColor("white");
		}
		
    	BufferedImage img = null;
    	// For any other Content subtype img stays null, addElementTypeTo logs the resulting error,
    	// and output is still returned with no image written to it.
    	if (content instanceof TextContent) {
    		img = ImageIO.read(new File("./assets/pcm/thumb_text.png"));
    	} else if (content instanceof TableContent) {
    		img = ImageIO.read(new File("./assets/pcm/thumb_table.png"));
    	}

		addElementTypeTo(img, elementType, output);
		
		return output;
	}

	private TempFile writeTextContentToPerspective(TempFile inputFile, String docVersionId, Content content) throws IOException {
		TempFile output = inputFile.createTempFile(FilenameUtils.getBaseName(inputFile.getFileName())+".txt");
		
		List<TextContentElement> contentList = content.getElements();
		// Each element's HTML becomes plain text, and only values that StringUtils.checkForValue
		// accepts are kept.
		List<String> textDataArray = contentList.stream()
			.map(p -> HTMLUtil.getPlainTextFromHTML2(p.getTextData().getTextDataString()))
			.filter(StringUtils::checkForValue)
			.collect(Collectors.toList());
		try (OutputStream out = output.openOutputStream()) {
			if (!textDataArray.isEmpty()) {
				// Lines are joined with a lone carriage return, e.g. A and B give "A\rB"; with no
				// text the file is left empty.
				String text = String.join("\r", textDataArray);
				out.write(text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			String message = "IOException while writing content to a perspective for docVersion " + docVersionId;
			_logger.log(Level.SEVERE, message, e);
		}
		
		return output;
	}
	
	private long millisSinceLastCheck() {
		Date now = new Date();
		if (ContentPlugin.elementTypeColorlastTimeChecked != null) {
			return now.getTime()-ContentPlugin.elementTypeColorlastTimeChecked.getTime();
		}
		return 0;
	}
	
	/**
	 * Paints a 99 by 44 box in the type's color at y 42 with a grey one-pixel border, writes the
	 * upper-cased readable form centered in it, and saves the result as PNG. Exceptions are logged
	 * and swallowed, so the caller cannot tell whether the file was written.
	 */
	public void addElementTypeTo(BufferedImage img, ElementType elementType, TempFile thumbNailFile) {
		String fontFamily = "Roboto Black"; 
		
		try {
			Graphics2D g2d = img.createGraphics();

			Font font = new Font(fontFamily, Font.PLAIN, 13);
			g2d.setFont(font);
			FontMetrics fm = g2d.getFontMetrics();

			// With a null elementType the template is saved unchanged.
			if(elementType!=null){
				String readable = elementType.getReadableForm();
				
				Color color = elementType.getRGBColor();
				if(color==null) color = new Color(255,255,255);
				
				int colorPosX = 0;
				int colorPosY = 42;
				int height = 44;
				int width = 99;
				g2d.setPaint(color);
				g2d.fill(new Rectangle2D.Double(colorPosX, colorPosY, width, height ));
				g2d.setStroke(new BasicStroke(1));
				g2d.setColor(new Color(120,120,120));
				g2d.draw(new Rectangle2D.Double(colorPosX, colorPosY, width, height));
				
				// Brightness runs from 0 to 1: white (255,255,255) gives 1.0 and gets dark grey
				// text, while pure red (255,0,0) gives 0.299 and gets white text.
				double luminance = ((0.299 * color.getRed()) + (0.587 * color.getGreen()) + (0.114 * color.getBlue())) / 255;
				Color fontColor;
				if (luminance > 0.8)	fontColor = new Color(120,120,120); //DARK GREY
				else fontColor = new Color(255,255,255); //WHITE
				
				if(StringUtils.checkForValue(readable)) {
					// Wrapping is tried first at size 13 within 92 px of the 99 px box. Text that
					// needs fewer than three lines is rewrapped at size 14.
					List<String> elementTypeParts = TextImageWriterHelper.wrap(readable.toUpperCase(), fm, 92, 3);
					if(elementTypeParts.size()<3) {
						font = new Font(fontFamily, Font.PLAIN, 14);
						g2d.setFont(font);
						fm = g2d.getFontMetrics();
						elementTypeParts = TextImageWriterHelper.wrap(readable.toUpperCase(), fm, 92, 3);
					}
					
					g2d.setColor(fontColor);
					g2d.setPaint(fontColor);
					g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

					// Fewer lines start lower, so the block stays vertically centered. The ascent
					// is added before each draw, making y the baseline: one line with ascent 13 is
					// drawn at y 67.
					int y = 0;
					if(elementTypeParts.size()>=3) y = 41;
					else if(elementTypeParts.size()==2) y = 47;
					else if(elementTypeParts.size()==1) y = 54;
				
					for (String elementTypePart : elementTypeParts) {
						// Lines are centered on x 49, the middle of the box, so a 40 px line
						// starts at x 29.
						int x = 49-(fm.stringWidth(elementTypePart)/2);
						y += fm.getAscent();
						if(y > 235) break;
						g2d.drawString(elementTypePart, x, y);
					}
				}
			}
			g2d.dispose();
			
			try (OutputStream out = thumbNailFile.openOutputStream()) {
				 ImageIO.write(img , "png", out);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			_logger.log(Level.SEVERE, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			_logger.log(Level.SEVERE, e.getMessage());
		}

	}
	
	/**
	 * Reads up to 10000 rows of the ELEMENT_TYPES list, fetching only the code, readable-form and
	 * color columns. Rows without a usable code are skipped, and a later row with the same code
	 * replaces an earlier one. A missing list gives an empty map; on an exception the entries
	 * gathered so far are returned.
	 */
	public static Map<String, ElementType> getElementTypesMap(AppContext ctx) {
		Map<String, ElementType> elementTypesMap = new HashMap<>();
		try {
			WcListMgrDB wcListMgrDB = new WcListMgrDB();
			WcList wcList = wcListMgrDB.loadListByName(ctx, ContentPlugin.ELEMENT_TYPES_LIST_NAME);
			if (wcList == null) {
				return elementTypesMap;
			}
			
			final Set<String> filteredColumns = Sets.newHashSet(
					COLNAME_ELEMENT_TYPE,
					COLNAME_ELEMENT_TYPES_READABLE,
					COLNAME_ELEMENT_TYPES_COLOR);
			ListLookup lookup = new ListLookup(wcList);
			lookup.setMaxRows(10000);
			lookup.setColumnFilter(col -> filteredColumns.contains(col.getColumnName()));
			ListSelection selection = wcListMgrDB.selectData(ctx, lookup);
			for (ListRow row : selection.getRows()) {
				row.getValue(COLNAME_ELEMENT_TYPE).filter(StringUtils::checkForValue)
					.ifPresent(elementTypeCode -> {
						ElementType elementType = new ElementType(elementTypeCode);
						elementType.setReadableForm(row.getValue(COLNAME_ELEMENT_TYPES_READABLE).orElse(null));
						elementType.setColor(row.getValue(COLNAME_ELEMENT_TYPES_COLOR).orElse(null));
						elementTypesMap.put(elementTypeCode, elementType);
					});
			}

			return elementTypesMap;
		} catch (Exception e) {
			_logger.log(Level.SEVERE, e.getMessage(), e);
			return elementTypesMap;
		}
	}
	
	public static class TextImageWriterHelper {
		
		/**
		 * Splits the text on spaces into at most three lines that fit maxWidth;
		 * a word too wide on its own is cut and ends with "..".
		 */
		public static List<String> wrap(String str, FontMetrics fm, int maxWidth, int maxLines) {

			String[] parts = str.split(" ");
			List<String> lines = new ArrayList<String>();

			// Once three lines are filled, the remaining words are dropped with no marker.
			for (int i = 0; i < parts.length && lines.size()<3; i++) {
				String line = parts[i];


				// A word wider than maxWidth loses one character at a time until it fits together
				// with "..", which is then appended.
				if (line.length() > 0 && fm.stringWidth(line) > maxWidth){
					while (line.length() > 0 && fm.stringWidth(line +"..") > maxWidth) {
						line = line.substring(0, line.length() - 1);
					}	
					line = line + "..";
				}

				// Following words are appended while the joined width stays strictly below
				// maxWidth. With maxWidth 92, if "RED WHITE" measures 80 and "RED WHITE BLUE"
				// measures 110, the lines are "RED WHITE" and "BLUE".
				while (i+1 < parts.length && fm.stringWidth(line + " " + parts[i+1]) < maxWidth) {
					line = line + " " + parts[i+1];
					i++;
				}

				lines.add(line);
			}
			return lines;
		}

	};
	
	
}
