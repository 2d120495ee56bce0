/*
 * Maps 15 task filter field IDs onto a Criteria, choosing among the STRING, IDSET, INT, DATE and
 * BOOLEAN types. Most targets are WCT_ task columns; DocVersionID and DocInTask use WCPTD_
 * columns, TypeID uses WCTT_Id and IDset uses plain ID. Every known case sets name, type and
 * upper-casing flag before breaking, and any other ID resets the criterion and throws
 * InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class ProjectWcTaskParameters extends Parameters implements Serializable {
	
	/**
	 * Values 1 to 15 must stay unique because setField switches on them; the switch lists its
	 * cases in a different order, which has no effect since each case ends in break.
	 */
	public final static class Field {
	  public final static int ID = 1;
	  public final static int TypeID = 2;
	  public final static int DueDate = 3;
	  public final static int StatusName = 4;
	  public final static int Name = 5;
	  public final static int Owner = 6;
	  public final static int DocVersionID = 7;
	  public final static int DocInTask = 8;
	  public final static int Creator = 9;
	  public final static int StatusID = 10;
	  public final static int IDViewset = 11;
	  public final static int IDset = 12;
	  public final static int StatusDisplayOrder = 13;
	  public final static int MasterID = 14;
	  public final static int IsWFTask = 15;
	}
	
	@Override
	  public void setField(int fieldID,Criteria crit) throws InvalidFilterParameter{
	    switch(fieldID){
	      // ID and IDViewset share the WCT_Task_Id column but differ in type: STRING with no
	      // upper-casing here, IDSET with upper-casing for IDViewset.
	      case Field.ID:
		    crit.setEntityFieldName("WCT_Task_Id");
	        crit.setType(Type.STRING);
	        crit.setUseUpper(false);
	        break;
	      
	      // StatusID uses Type.IDSET with upper-casing, unlike the plain Type.STRING ID fields.
	      case Field.StatusID:
			crit.setEntityFieldName("WCT_Task_Status_ID");
			crit.setType(Type.IDSET);
			crit.setUseUpper(true);
			break;
			
		  // Display order is the one INT field in this mapping, with no upper-casing.
		  case Field.StatusDisplayOrder:
			crit.setEntityFieldName("WCT_Task_Status_Display_Order");
			crit.setType(Type.INT);
			crit.setUseUpper(false);
			break;
			
		  // IsWFTask and DocInTask are the two BOOLEAN fields in this mapping.
		  case Field.IsWFTask: 
			  crit.setEntityFieldName("WCT_isWF");
			  crit.setType(Type.BOOLEAN);
			  crit.setUseUpper(false);
			  break;
	      
	      // IDViewset and IDset both use Type.IDSET but target different columns: WCT_Task_Id
	      // versus plain ID.
	      case Field.IDViewset:
			  crit.setEntityFieldName("WCT_Task_Id");
			  crit.setType(Type.IDSET);
			  crit.setUseUpper(true);
			  break;
			  
		  case Field.IDset:
			  crit.setEntityFieldName("ID");
			  crit.setType(Type.IDSET);
			  crit.setUseUpper(true);
			  break;
	      
	      case Field.TypeID:
	    	crit.setEntityFieldName("WCTT_Id");
	        crit.setType(Type.STRING);
	        crit.setUseUpper(true);
	        break;

	      // DueDate is the only DATE field in this mapping.
	      case Field.DueDate:
	        crit.setEntityFieldName("WCT_Due_Date");
	        crit.setType(Type.DATE);
	        crit.setUseUpper(false);
	        break;
	        
	      // StatusName is a text field that, unlike Name, Owner and Creator, is not upper-cased.
	      case Field.StatusName:
	        crit.setEntityFieldName("WCT_Task_Status_Name");
	        crit.setType(Type.STRING);
	        crit.setUseUpper(false);
	        break;
	        
	      case Field.Name:
	        crit.setEntityFieldName("WCT_Task_Name");
	        crit.setType(Type.STRING);
	        crit.setUseUpper(true);
	        break;
	        
	      case Field.Owner:
	        crit.setEntityFieldName("WCT_Task_Owner_ID");
	        crit.setType(Type.STRING);
	        crit.setUseUpper(true);
	        break;
	        
	      case Field.DocVersionID:
	    	crit.setEntityFieldName("WCPTD_doc_version_ID");
	    	crit.setType(Type.STRING);
	    	crit.setUseUpper(true);
	    	break;
	        
	      // DocInTask filters on the deleted flag column with Type.BOOLEAN.
	      case Field.DocInTask:
	        crit.setEntityFieldName("WCPTD_Deleted");
	        crit.setType(Type.BOOLEAN);
	        crit.setUseUpper(false);
	        break;
    	  // MasterID (14) is a STRING match without upper-casing, the same settings as ID.
    	  case Field.MasterID:
    		  crit.setEntityFieldName("WCT_Master_ID");
    		  crit.setType(Type.STRING);
    		  crit.setUseUpper(false);
    		  break;
	     
	      case Field.Creator:
	        crit.setEntityFieldName("WCT_Task_Creator_ID");
	        crit.setType(Type.STRING);
	        crit.setUseUpper(true);
	        break;
	      default:
	        crit.setEntityFieldName("");
	        crit.setType(NULL);
	        crit.setUseUpper(false);
	        throw new InvalidFilterParameter();
	    }
	  }

}
