/*
 * Mutable holder for one graphic's vertical and horizontal size plus its four margins; the
 * constructor routes each value through its setter, so every field can be read or replaced
 * afterwards.
 */
package com.dorviza.webcenter.src.pagelist;

public class GraphicDimensions
{
  private double vsize;
  private double hsize;
  /**
   * Margins follow the constructor's argument order: top, left, bottom, right.
   */
  private double mtop;
  private double mleft;
  private double mbot;
  private double mright;
  

  /**
   * No unit or range is checked; values are stored exactly as given.
   */
  public GraphicDimensions(double vsize, double hsize, double mtop, double mleft, double mbot, double mright)
  {
    this.setVsize(vsize);
    this.setHsize(hsize);
    this.setMtop(mtop);
    this.setMleft(mleft);
    this.setMbot(mbot);
    this.setMright(mright);
  }

  public double getVsize()
  {
    return this.vsize;
  }

  public void setVsize(double vsize)
  {
    this.vsize = vsize;
  }

  public double getHsize()
  {
    return this.hsize;
  }

  public void setHsize(double hsize)
  {
    this.hsize = hsize;
  }

  public double getMtop()
  {
    return this.mtop;
  }

  public void setMtop(double mtop)
  {
    this.mtop = mtop;
  }

  public double getMleft()
  {
    return this.mleft;
  }

  public void setMleft(double mleft)
  {
    this.mleft = mleft;
  }

  public double getMbot()
  {
    return this.mbot;
  }

  public void setMbot(double mbot)
  {
    this.mbot = mbot;
  }

  public double getMright()
  {
    return this.mright;
  }

  public void setMright(double mright)
  {
    this.mright = mright;
  } 
  
}
