/*
 * Holds a list item's text and a selected flag; the flag can be set here but has no getter.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information;

public class ListItemState {

    private String text;
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }



}
