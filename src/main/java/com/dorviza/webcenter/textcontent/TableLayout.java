/*
 * Holds the layout element of the table XML as an ordered list of per-language layout views. The
 * list is created lazily, so getLayoutViews, addLayoutView and removeLayoutView never see null.
 * clone copies deeply, giving each copied view its own hidden-content set.
 */
package com.dorviza.webcenter.textcontent;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "")
@XmlRootElement(name = "layout")
public class TableLayout implements Serializable, Cloneable {

    private static final long serialVersionUID = -8011970432371459150L;
    
    @XmlElement(name = "layoutview")
    protected List<TableLanguageLayoutView> layoutViews;
    
    /**
     * Returns the live list, so edits made through it change this layout.
     */
    public List<TableLanguageLayoutView> getLayoutViews() {
        if (layoutViews == null) {
            layoutViews = new ArrayList<>();
        }
        return layoutViews;
    }

    public void setLayoutViews(List<TableLanguageLayoutView> layoutViews) {
        this.layoutViews = layoutViews;
    }

    public void addLayoutView(TableLanguageLayoutView layoutView) {
        getLayoutViews().add(layoutView);
    }

    /**
     * TableLanguageLayoutView does not override equals, so this removes only the first entry that
     * is the same instance.
     */
    public void removeLayoutView(TableLanguageLayoutView layoutView) {
        getLayoutViews().remove(layoutView);
    }
    
    @Override
    public TableLayout clone() throws CloneNotSupportedException {
        TableLayout tableLayout = (TableLayout) super.clone();

        if (layoutViews != null) {
            List<TableLanguageLayoutView> cloneLayoutViews = new ArrayList<>();
            for (TableLanguageLayoutView layoutView : layoutViews) {
                cloneLayoutViews.add(layoutView.clone());
            }
            tableLayout.setLayoutViews(cloneLayoutViews);
        }

        return tableLayout;
    }
}
