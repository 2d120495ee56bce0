package com.dorviza.webcenter.src.viewer;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.XMLUtils;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Description:  This class is used to generate the JDF string sent to the conversion engine for viewer conversions
 * </p>
 * <p/>
 */

public class JDFForPyroutTask
{
    //contains methods to generate the JDF request for the conversion engine to make a pyrout conversion
    private final static Logger logger = LogMgr.getLogger(JDFForPyroutTask.class);
    
    private static final String encodingHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    /**
     * The ID in this header must match the one referenced by the task params element and the
     * resource link pool; change all three together.
     */
    private static final String JDFHeader_Part1 = "<JDF xmlns=\"http://www.esko-graphics.com/EGschema1_0\" xmlns:eg=\"http://www.esko-graphics.com/EGschema1_0\" DescriptiveName=\"WebCenterViewerJob\" ID=\"51225b2e0a1f865c0092de02c36bfbd7\"";
    /**
     * Part2 starts without a space, so the caller must add the separator between the two header
     * parts.
     */
    private static final String JDFHeader_Part2 = "Status=\"Waiting\" Type=\"eg:BackStageTask\" Version=\"1.2\">";
    private static final String JDFend = "</JDF>";
    private static final String resourcePoolStart = "<ResourcePool>";
    private static final String resourcePoolEnd = "</ResourcePool>";

    private static final String defaultPyroutTaskName = "Default"; // dummy could be anything
    private static final String defaultPyroutTaskType = "pyrout";
    private static final String smartWorkflowTicketTaskType = "swft";
    private static final String workflowParamOutputDir = "OutputDir";
    private static final String destinationDirPart1 = "<RunList Class=\"Parameter\" DescriptiveName=\"outputdirectory\" ID=\"DestinationDir\" ";
    private static final String destinationDirPart2 = "PartIDKeys=\"Run\" Status=\"Available\"/> ";
    private static final String sourceFileListMultiPart = "<RunList Class=\"Parameter\" DescriptiveName=\"Bitmap view source files\" ID=\"SourceFileList\" PartIDKeys=\"Run\" Status=\"Available\"> \n"; //Start
    private static final String sourceFileListMultiPartEnd = "</RunList>"; //end of multiPart
    private static final String sourceFileListPartRun = " <RunList Run=\"Run"; // then run number
    private static final String sourceFileListPart1 = "\"> \n<LayoutElement> \n<FileSpec URL=";//then add url
    private static final String sourceFileListPart2 = "/> \n</LayoutElement> \n</RunList>"; //end
    /**
     * The rRef values here must match the IDs emitted for the task params, the source file list
     * and the destination dir.
     */
    private static final String resourceLinkPool = "<ResourceLinkPool> \n<eg:BackStageTaskParamsLink Usage=\"Input\" rRef=\"TaskParamsLink-51225b2e0a1f865c0092de02c36bfbd7\"/> \n<RunListLink Usage=\"Input\" rRef=\"SourceFileList\"/> \n<RunListLink Usage=\"Output\" rRef=\"DestinationDir\"/> \n</ResourceLinkPool>";
    //source list ends here
    //includes the node info conteining priority and out dir
    private static final String NodeInfo1 = "<NodeInfo JobPriority=\"80\"/> \n"; //Start
    private static final String NodeInfo2_firstpart = "<NodeInfo OutDir=\"";
    
    public static final String JOBNAME = "WebCenterViewerJob"; /// dummy
    
    /**
     * Generate the eg:Backstagetaskparams element for the jdfRequest *
     *
     * @param taskName
     * @param useSWFTTask
     * @param parameters : if not empty, generates eg:PublicParameter element(s)
     * @return
     */
    private static String getPyroutTaskname(
            String taskName,
            boolean useSWFTTask,
            Map<String, String> parameters)
    {
        // swft tickets are used when useSWFTTask is set, otherwise pyrout; the ticket name becomes
        // "/type/name", for example "/pyrout/Default".
        String taskType = defaultPyroutTaskType;
        if ( useSWFTTask )
            taskType = smartWorkflowTicketTaskType;
        //if no task name is defined, fall back to the default task name
        if ( !StringUtils.checkForValue(taskName)) {
            // An empty or missing task name falls back to "Default".
            taskName = defaultPyroutTaskName;
        }
        //encode param values
        taskType = "/" + XMLUtils.encodeXml(taskType) + "/" + XMLUtils.encodeXml(taskName);
        StringBuilder sbld = new StringBuilder();
        sbld.append("<eg:BackStageTaskParams Class=\"Parameter\" ID=\"TaskParamsLink-51225b2e0a1f865c0092de02c36bfbd7\" Status=\"Available\" eg:Hold=\"false\" eg:TicketName=\"")
        .append(taskType)
        .append("\"");
        //add job parameters, if any
        if ( !parameters.isEmpty())
            sbld.append(" eg:PublicParameters=\"true\"");
        sbld.append(">\n");
        // Parameter order follows the HashMap iteration order, so it is not fixed; an empty map
        // adds no PublicParameters flag and no swftParam elements.
        for ( String param: parameters.keySet() ) {
            sbld.append("<eg:swftParam>");
            sbld.append("<eg:PublicParameter>");
            sbld.append("<eg:name>").append(XMLUtils.encodeXml(param)).append("</eg:name>");
            sbld.append("<eg:value>").append(XMLUtils.encodeXml(parameters.get(param))).append("</eg:value>");
            sbld.append("</eg:PublicParameter>");
            sbld.append("</eg:swftParam>");
        }
        sbld.append("</eg:BackStageTaskParams>");
        return sbld.toString();
    }
    
    //if the viewstore starts with a backslash then need to convert to format file://path/
    private static String convertViewstoreUNCtoURL(String viewstoreUNC, String appServerName)
    {
        //converts the viewstore UNC path into the format as follows
        //file://appservername/viewstorepath
        if ( viewstoreUNC.toLowerCase().startsWith("file:"))
        {
            // A value already starting with "file:" is returned unchanged; the check ignores case
            // and appServerName is not used.
            return viewstoreUNC;  //no conversion needed
        }
        else if ( viewstoreUNC.toLowerCase().startsWith("\\"))
        {
            String viewstoreULR = "file:" + viewstoreUNC;
            //replace the xustom path seperator with jdf seperator
            return viewstoreULR.replace("\\", "/");
        }
        logger.log(Level.SEVERE, "Failed to create JDF converd view store UNC");
        // Any other form, such as a drive-letter path, yields null, which makes generateJDFTicket
        // return null.
        return null;
    }
    
    /**
     * This method generates the Job Definition Format request which is xml based and is to be sent to the conversion
     * engine to allow for viewer conversions to take place
     *
     * @param docVersionID               - used to give the JDF task an identifying number
     * @param inputFileURLs              - list of URLS that will be the input files
     * @param destinationTempDirUNC      - view store dir were the files are to be sent out to in UNC format
     * @param appServerName              - name of the application server, passed on to the UNC to URL conversion
     * @param encodedDocName             - name of document that is being converted
     * @param taskName                   - name of the task on the DAS engine that will process the Request
     * @param useSWFTTask                - indicates whether the converdsion task is s SmarkWorkFlowTicket or not
     * @return - string of xml information that is in JDF format, or null if the destination dir cannot be converted
     */
    public static String generateJDFTicket(
            String docVersionID,
            java.net.URI[] inputFileURLs,
            String destinationTempDirUNC,
            String appServerName,
            String encodedDocName,
            String taskName,
            boolean useSWFTTask)
            throws MalformedURLException
    {
        // generate the status and create JDF request
        StringBuilder jdfStream = new StringBuilder();
        jdfStream.append(encodingHeader).append("\n");
        //add the document version as JobPartID to the JDF
        jdfStream.append(JDFHeader_Part1).append(" ")
                .append("JobPartID=\"").append(XMLUtils.encodeXml(docVersionID)).append("\" ")
                .append(JDFHeader_Part2).append("\n");
        jdfStream.append(resourcePoolStart).append("\n");

        Map<String, String> parameters = new HashMap<>();
        if ( useSWFTTask ) {
            //add 'OutputDir' parameter by default for swft; but not for custom pyrout
            parameters.put(workflowParamOutputDir, destinationTempDirUNC + "\\" + encodedDocName);
        }
        // The task params are appended before the destination is checked, but the whole string is
        // dropped if the conversion fails.
        jdfStream.append(getPyroutTaskname(taskName, useSWFTTask, parameters)).append("\n");
        //then the actual destinated dir but must convert to url
        String destinationTempDirURL = convertViewstoreUNCtoURL(destinationTempDirUNC, appServerName);
        // A null URL aborts the whole ticket instead of emitting a partial JDF.
        if (destinationTempDirURL == null)
            return null;
        else
        {
            jdfStream.append(destinationDirPart1).append(" ")
                    .append(" Directory=\"").append(XMLUtils.encodeXml(destinationTempDirURL)).append("\" ")
                    .append(destinationDirPart2).append(" \n");
            //then add the lyayout list start
            jdfStream.append(sourceFileListMultiPart);
            //then add one layout element for each failename
            if (inputFileURLs != null)
            {
                // Run numbers start at 0 in array order; a null array still emits an empty source
                // file list.
                for (int i = 0; i < inputFileURLs.length; i++)
                {
                    // then add the normal element
                    jdfStream.append(sourceFileListPartRun).append(String.valueOf(i));
                    // toURL throws MalformedURLException for a URI without a usable scheme, which
                    // ends the whole call.
                    jdfStream.append(sourceFileListPart1).append("\"")
                            .append(XMLUtils.encodeXml(inputFileURLs[i].toURL().toString())).append("\"")
                            .append(sourceFileListPart2).append("\n");
                }
            }

            jdfStream.append(sourceFileListMultiPartEnd);
            //then end the resource resourcePoolEnd
            jdfStream.append(resourcePoolEnd);

            jdfStream.append(resourceLinkPool).append("\n");

            //now add the nodeinfo1

            jdfStream.append(NodeInfo1).append("\n");

            //now add the node info as the final output
            String OutDirUNC = destinationTempDirUNC + "\\" + encodedDocName;
            // The output dir uses the same UNC-plus-name form as the OutputDir parameter.
            jdfStream.append(NodeInfo2_firstpart).append(XMLUtils.encodeXml(OutDirUNC));
            jdfStream.append("\"/>");
            jdfStream.append("").append("\n");
            //add the final
            jdfStream.append(JDFend);
        }

        //return generated jdf request
        return jdfStream.toString();
    }
}
