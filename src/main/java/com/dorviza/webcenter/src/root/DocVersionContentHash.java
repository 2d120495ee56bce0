/*
 * Records a content hash for one document version, with its content type and a creation time taken
 * when the object is built and again on clear(). setHashCode and setDocVersionId mark the object
 * modified; setCreated and setContentType do not.
 */
package com.dorviza.webcenter.src.root;

import java.sql.Timestamp;

public class DocVersionContentHash extends BaseObject
{
  private static final long serialVersionUID = 1L;

  protected Timestamp _created=new Timestamp(System.currentTimeMillis());
  /**
   * Null until set, or 0 after clear().
   */
  protected Integer _hashCode;
  protected String _docVersionId = "";
  protected String _content_type = "";
  
  @Override
  public void clear()
  {
    super.clear();
    _created=new Timestamp(System.currentTimeMillis());
    _hashCode=0;
    _docVersionId="";
  }

  public Timestamp getCreated()
  {
    return _created;
  }
  
  public void setCreated( Timestamp _created )
  {
    this._created = _created;
  }
  
  public Integer getHashCode()
  {
    return _hashCode;
  }
  
  public void setHashCode( Integer _hashCode )
  {
    this.setModified( true );
    this._hashCode = _hashCode;
  }

  public String getDocVersionId()
  {
    return _docVersionId;
  }
  
  public void setDocVersionId( String docVersionId )
  {
    this._docVersionId = docVersionId;
    this.setModified( true );
  }
  
  public String getContentType()
  {
    return _content_type;
  }
  
  public void setContentType( String content_type )
  {
    _content_type = content_type;
  }
  
}
