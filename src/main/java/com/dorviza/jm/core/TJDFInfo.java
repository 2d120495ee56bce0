/*
 * Defines the string constants used to read and write custom XML in JDF documents. These are two
 * namespace pairs, each with a short prefix and a full URI, and the element and attribute names
 * for job descriptions, smart names, milestones, backstage tasks, ticket names and job input.
 */
package com.dorviza.jm.core;

public class TJDFInfo
    {

    // -------------------------------------------------------------------------------------------------------------------------
    // XML
    // -------------------------------------------------------------------------------------------------------------------------

    public final static String sEGNSShort = "eg";
    /**
     * Pairs with the "eg" prefix above; elements in this namespace should be created with both
     * values together.
     */
    public final static String sEGNSLong = "http://www.esko-graphics.com/EGSchema1_0";
    
    public final static String sEGBarcNSShort = "egBarc"; 
    /**
     * Pairs with the "egBarc" prefix above in the same way.
     */
    public final static String sEGBarcNSLong = "http://ns.esko-graphics.com/barcode/1.0";
    
    public final static String sJobDescription = "JobDescription";
    /**
     * The first category has no numeric suffix, while categories 2 to 7 append their number to
     * "Description".
     */
    public final static String sCategory1 = "Description";
    public final static String sCategory2 = "Description2";
    public final static String sCategory3 = "Description3";
    public final static String sCategory4 = "Description4";
    public final static String sCategory5 = "Description5";
    public final static String sCategory6 = "Description6";
    public final static String sCategory7 = "Description7";

    public static final String sSmartNames = "SmartNames";
    public static final String sSmartName = "SmartName";
    /**
     * The same "Name" value is also used for the milestone name below, so the string alone does
     * not tell which element it belongs to.
     */
    public static final String sSmartNameName = "Name";
    public static final String sSmartNameValue = "Value";
    
    public final static String sMileStone = "Milestone";
    public final static String sMileStoneDueDate = "DueDate";
    public final static String sMileStoneName = "Name";
    public final static String sMileStoneResponsible = "Responsible";
    public final static String sMilestoneAction = "MilestoneAction";
    public final static String sMilestoneState = "State";
    public final static String sBackStageTask = "BackStageTask";
    public final static String sBackStageTaskParams = "BackStageTaskParams";
    public final static String sTicketName = "TicketName";
    public final static String sJobAsInput = "JobAsInput";
    }
