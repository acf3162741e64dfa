/*
 * Click listener that, on each click, reads integer tags from a fixed view and passes them to a
 * subclass.
 */
package com.talletia.softda.widget.listener;

import android.view.View;

public abstract class TagIntClickListener implements View.OnClickListener
{
    private View view;
    private int[] tagKeys;

    public TagIntClickListener(View view, int... tagKeys)
    {
        this.view = view;
        this.tagKeys = tagKeys;
    }

    @Override
    public void onClick(View v)
    {
        // There is one slot for each requested key, in the same order. A missing or non-numeric
        // tag leaves its slot at 0, because the parse error is caught and the loop goes on.
        int[] tagValues = new int[tagKeys.length];

        for (int i = 0; i < tagValues.length; i++)
        {
            // Tags come from the view given to the constructor, not from the clicked view v.
            Object tag = view.getTag(tagKeys[i]);

            try
            {
                String string = tag != null ? tag.toString() : "";

                tagValues[i] = Integer.parseInt(string);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        onTagsClick(v, tagValues);
    }

    public abstract void onTagsClick(View v, int... tagValues);

}
