/*
 * Turns chat text into styled text: emoticon shortcut strings are found with one alternation regex
 * built from EmotionCache.getShortCuts and covered with FaceSpan images, and search keys are
 * compiled into a second, case-insensitive regex whose hits get a colored span. A lazily created
 * singleton builds the emoticon regex in its constructor, and loadEmoticons can be called again to
 * rebuild it; the same call fills the static emoticonNames array that the static removeEmoticons
 * reads. Each toSpannable variant copies the input into a new SpannableStringBuilder, runs the
 * emoticon pass and then the key pass over the original text, and returns whatever spans were set
 * if an exception stops it. Other methods rewrite shortcuts as bracketed names, mark a selected
 * range, or split text around a highlight.
 */
package com.talletia.softda.emotion.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.emotion.EmotionCache;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.text.span.SpanChainBuilder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceParser
{
    private static final String TAG = "FaceParser";
    
    /**
     * Default emoticon width in pixels, converted once from 22dp when the class loads; every
     * method except toSpannableSized uses this pair as the drawable bounds.
     */
    private static int itemWidth = ScreenUtil.dipToPx(22f);

    private static int itemHeight = ScreenUtil.dipToPx(22f);
    
    /**
     * The 28dp and 16dp sizes double as markers: toSpannableSized compares imgSize against them
     * with == to pick the matching drawable loader, so a caller must pass these exact values to
     * get those loaders.
     */
    private static int largeSize = ScreenUtil.dipToPx(28f);

    private static int smallSize = ScreenUtil.dipToPx(16f);

    /**
     * Created on the first getInstance call under the class lock and then reused.
     */
    private static FaceParser instance;

    /**
     * Alternation of all quoted shortcuts, or null when EmotionCache returned none; every emoticon
     * pass is skipped while it is null.
     */
    private Pattern emoticonPattern;
    
    // initial capacity of the emoticon pattern string
    private int patternCapacity = 16 * 7;
    
    /**
     * Set by loadEmoticons; removeEmoticons reads it without an instance, so it strips nothing
     * until loadEmoticons has run at least once.
     */
    public static String[] emoticonNames;

    private FaceParser()
    {
        // Building the regex here means it is ready before getInstance returns the first instance.
        loadEmoticons();
    }

    public static synchronized FaceParser getInstance()
    {
        if (null == instance)
        {
            instance = new FaceParser();
        }
        return instance;
    }

    public SpannableStringBuilder buildSpannable(String body, Context context, String openRecognizeKey)
    {
        // A null or blank key leaves buildKeyPattern with nothing to join, so it returns null and
        // only emoticons are styled.
        return toSpannable(context,body,new String[]{openRecognizeKey});
    }
    
    public SpannableStringBuilder buildSpannableForKeys(String body, Context context, String[] openRecognizeKeys)
    {
        return toSpannable(context,body,openRecognizeKeys);
    }
    
    public SpannableStringBuilder buildBracketedSpannable(String body, Context context, String[] openRecognizeKeys)
    {
        return toBracketedSpannable(context, body, openRecognizeKeys);
    }
    
    public SpannableStringBuilder buildLargeSpannable(String body, Context context, String openRecognizeKey,
    		boolean showAtName)
    {
        return toSpannableSized(context,body,largeSize,new String[]{openRecognizeKey});
    }
    
    public SpannableStringBuilder buildSmallSpannable(String body, Context context, String openRecognizeKey)
    {
        return toSpannableSized(context,body,smallSize,new String[]{openRecognizeKey});
    }

    /**
     * Replaces every emoticon shortcut in the text with its name in brackets.
     */
    public String parseFaceDescription(String text, Context context)
    {
        UcsLogger.logDebug(TAG, " faceDescParse ");
        // A null text is treated as empty, so the result is never null.
        String body = text;
        if (null == body)
        {
            body = "";
        }

        // With no pattern or no names the text comes back unchanged.
        if (this.emoticonPattern != null && emoticonNames != null && emoticonNames.length != 0)
        {
            StringBuffer stringbuffer = new StringBuffer();

            try
            {
                Matcher matcher = this.emoticonPattern.matcher(body);
                String str;
                // appendReplacement copies the text between the previous match and this one, then
                // the bracketed name; when getEmotionName is empty the match is not replaced, so
                // the next appendReplacement or appendTail copies that shortcut as it was.
                // Example: "hi/:x" where "/:x" has the name "smile" becomes "hi[smile]".
                while (matcher.find())
                {
                    str = EmotionCache.getEmotionName(matcher.group());
                    if(!TextUtils.isEmpty(str)) {
                        matcher.appendReplacement(stringbuffer, String.format("[%s]", str));
                    }
                }
                // Copies the text after the last replaced match, which the loop alone never
                // writes.
                matcher.appendTail(stringbuffer);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            body = stringbuffer.toString();
        }
        return body;
    }
    
    /**
     * Reloads the shortcut list and rebuilds the regex, so calling it again picks up shortcuts
     * added to EmotionCache since the last load.
     */
    public void loadEmoticons()
    {
    	emoticonNames = EmotionCache.getShortCuts();
		if(null != emoticonNames && emoticonNames.length > 0) {
			// Only the builder's starting size, five characters per shortcut: 40 shortcuts give
			// 160; it grows past that as needed.
			patternCapacity = emoticonNames.length * 5;
		}
		emoticonPattern = buildEmoticonPattern();
    }
    
	private Pattern buildEmoticonPattern() {
		if (emoticonNames != null && emoticonNames.length != 0) {
			// Builds "(" + each quoted shortcut + "|" and then swaps the last "|" for ")": names a
			// and b give "(\Qa\E|\Qb\E)". Pattern.quote makes characters such as '/' or ':' match
			// literally. Alternatives are tried in array order, so when one shortcut is a prefix
			// of a later one starting at the same position, the earlier one wins.
			final StringBuilder patternString = new StringBuilder(patternCapacity);
			patternString.append('(');
			for (String s : emoticonNames) {
				patternString.append(Pattern.quote(s));
				patternString.append('|');
			}
			// The list is known to be non-empty here, so there is always a trailing '|' to
			// replace.
			patternString.replace(patternString.length() - 1, patternString.length(), ")");
			return Pattern.compile(patternString.toString());
		} else {
			return null;
		}
	}
   /**
    * Joins the non-blank keys, each passed through SipDeviceUtil.escapeRegex, with '|' and
    * compiles them case-insensitively. It returns null when the array is null or every key is null
    * or blank, and callers use that null to skip the highlight pass. Keys are escaped untrimmed;
    * only the two ends of the joined string are trimmed, so inner keys keep any surrounding
    * spaces.
    */
   private Pattern buildKeyPattern(String[] openRecognizeKeys)
    {
        String s = "";
        StringBuilder stringbuilder = new StringBuilder();
        String key="";
        if (openRecognizeKeys != null)
        {
            for(int i=0; i<openRecognizeKeys.length; i++)
            {
               key = openRecognizeKeys[i];
               if(null == key || TextUtils.isEmpty(key.trim()))
               {
                   continue;
               }
               key = SipDeviceUtil.escapeRegex(key);
               if (stringbuilder.length() == 0)
               {
                   stringbuilder.append(key);
               }
               else
               {
                   stringbuilder.append("|").append(key);
               }
            }
        }
        
        s = stringbuilder.toString().trim();
        
      UcsLogger.logDebug(TAG, "buildKeyPattern regularExpression:" + s);
      Pattern pattern = null;
      if(!TextUtils.isEmpty(s)) {
         pattern = Pattern.compile(s, Pattern.CASE_INSENSITIVE);
      }  
      return pattern;
    }
    
 /**
  * Unlike the array version, each key is trimmed before escaping, and the pattern is compiled even
  * when no key remains, giving an empty pattern rather than null; the flag 2 is
  * Pattern.CASE_INSENSITIVE.
  */
 private Pattern buildKeyPatternFromList(ArrayList<String> openRecognizeKeys)
    {
        String s;
        StringBuilder stringbuilder = new StringBuilder();

        if (openRecognizeKeys != null)
        {
            for(int i=0; i<openRecognizeKeys.size(); i++)
            {
               s = openRecognizeKeys.get(i);
               if (null == s || TextUtils.isEmpty(s.trim()))
               {
                   continue;
               }
               s = SipDeviceUtil.escapeRegex(s.trim());
               if (stringbuilder.length() == 0)
               {
                   stringbuilder.append(s);
               }
               else
               {
                   stringbuilder.append("|").append(s);
               }
            }
        }
      
      UcsLogger.logDebug(TAG, "buildKeyPattern regularExpression:" + stringbuilder.toString());
              
      return Pattern.compile(stringbuilder.toString(), 2);
        
    }
    
    /**
     * The key pattern is built before the copy so both passes share it; emoticon spans go on first
     * and highlight spans second, so a key that overlaps a shortcut gets both spans.
     */
    public SpannableStringBuilder toSpannable(Context context, CharSequence charsequence, String[] openRecognizeKeys)
    {
        if (charsequence == null)
        {
            charsequence = "";
        }
        
        Pattern keyPattern = buildKeyPattern(openRecognizeKeys);
        
        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(charsequence);
        
        try
        {
        	if (emoticonPattern != null)
        	{
        		// Matching runs over the original text, not the builder, so added spans cannot
        		// change what matches; offsets line up because the builder starts as an exact
        		// copy.
        		Matcher matcher = this.emoticonPattern.matcher(charsequence);
    			Drawable drawable = null;
    			while (matcher.find()) {
    				drawable = EmotionCache.loadEmotionDrawable(context, matcher.group(), true);
    				if (null != drawable){
    					// Bounds must be set before the span is measured, since FaceSpan takes its
    					// width and height from them; the flag 33 is the value of
    					// Spannable.SPAN_EXCLUSIVE_EXCLUSIVE.
    					drawable.setBounds(0, 0, itemWidth, itemHeight);
    					mSpannableString.setSpan(new FaceSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), 33);
    				}
    			}
        	}
            
            if (null != keyPattern)
            {
                //highlight
                int startPos;
                int endPos;
                Matcher matcher = keyPattern.matcher(charsequence);
                while (!TextUtils.isEmpty(keyPattern.pattern()) && matcher.find())
                {
                    startPos = matcher.start();
                    endPos = matcher.end();
                    // Skips zero-width matches, so no span is ever set over an empty range.
                    if (startPos >= 0 && endPos >= 0 && startPos != endPos)
                    {
                        mSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.search_text_color)), startPos, endPos,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return mSpannableString;

    }
    
    /**
     * Same two passes as toSpannable, but the first and last character of each shortcut that got
     * an image are swapped for '<' and '>', so "/:ab" becomes "<:a>" in the text. Each replace
     * swaps one character for one, so the builder's length and the offsets of later matches in the
     * original text stay valid.
     */
    public SpannableStringBuilder toBracketedSpannable(Context context,
            CharSequence charsequence, String[] openRecognizeKeys)
    {
        if (charsequence == null)
        {
            charsequence = "";
        }

        Pattern keyPattern = buildKeyPattern(openRecognizeKeys);

        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(
                charsequence);

        try
        {
        	if (emoticonPattern != null)
        	{
        		Matcher matcher = this.emoticonPattern.matcher(charsequence);
    			Drawable drawable = null;
    			while (matcher.find()) {
    				drawable = EmotionCache.loadEmotionDrawable(context, matcher.group(), true);
    				if (null != drawable)
                    {
                        drawable.setBounds(0, 0, itemWidth, itemHeight);
                        mSpannableString.setSpan(new FaceSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), 33);
                        mSpannableString.replace(matcher.end() - 1, matcher.end(), ">");
                        mSpannableString.replace(matcher.start(), matcher.start() + 1, "<");
                    } 
    			}
        	}

            if (null != keyPattern)
            {
                // highlight
                int startPos;
                int endPos;
                Matcher matcher = keyPattern.matcher(charsequence);
                while (!TextUtils.isEmpty(keyPattern.pattern())
                        && matcher.find())
                {
                    startPos = matcher.start();
                    endPos = matcher.end();
                    if (startPos >= 0 && endPos >= 0 && startPos != endPos)
                    {
                        mSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.search_text_color)),
                                startPos, endPos,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return mSpannableString;
    }
    
    /**
     * buildKeyPatternFromList never returns null, so the key pass needs no null check; an empty
     * pattern stops the loop through its isEmpty test before any find.
     */
    public SpannableStringBuilder toSpannableFromList(Context context,
            CharSequence charsequence, ArrayList<String> openRecognizeKeys)
    {
        if (charsequence == null)
        {
            charsequence = "";
        }

        Pattern keyPattern = buildKeyPatternFromList(openRecognizeKeys);

        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(
                charsequence);

        try
        {
        	if (emoticonPattern != null)
        	{
        		Drawable drawable = null;
        		Matcher matcher = emoticonPattern.matcher(charsequence);
        		while (matcher.find()) {
        			drawable = EmotionCache.loadEmotionDrawable(context,	matcher.group(), true);
        			if (null != drawable)
                    {
                        drawable.setBounds(0, 0, itemWidth, itemHeight);
                        mSpannableString.setSpan(new FaceSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), 33);
                    }
        		}
        	}

            int startPos;
            int endPos;
            Matcher matcher = keyPattern.matcher(charsequence);
            while (!TextUtils.isEmpty(keyPattern.pattern()) && matcher.find())
            {
                startPos = matcher.start();
                endPos = matcher.end();
                if (startPos >= 0 && endPos >= 0 && startPos != endPos)
                {
                    mSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.search_text_color)), startPos, endPos,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return mSpannableString;

    }
    
    /**
     * imgSize both picks the loader and sets square bounds: smallSize gives the 16dp loader and a
     * 16dp box, while any other value, such as a 20dp size, uses the default loader with 20 by 20
     * bounds.
     */
    public SpannableStringBuilder toSpannableSized(Context context, CharSequence charsequence, int imgSize, String[] openRecognizeKeys)
    {
        if (charsequence == null)
        {
            charsequence = "";
        }

        Pattern keyPattern = buildKeyPattern(openRecognizeKeys);

        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(
                charsequence);
        int startPos;
        int endPos;
        try
        {
        	if (emoticonPattern != null)
        	{
        		Drawable drawable = null;
        		Matcher matcher = emoticonPattern.matcher(charsequence);
        		while (matcher.find()) {
        			String faceKey = matcher.group();
        			if (imgSize == largeSize) {
       					drawable = EmotionCache.loadEmotionDrawable28(context,faceKey);
        			}
        			else if (imgSize == smallSize) {
       					drawable = EmotionCache.loadEmotionDrawable16(context,faceKey);
        			}
        			else {
        			    drawable = EmotionCache.loadEmotionDrawable(context, faceKey, true);
					}
        			if (null != drawable)
                    {
                        drawable.setBounds(0, 0, imgSize, imgSize);
                        mSpannableString.setSpan(new FaceSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), 33);
                    }
        		}
        	}
        	
            

            if (null != keyPattern)
            {
                // highlight
                Matcher matcher = keyPattern.matcher(charsequence);
                while (!TextUtils.isEmpty(keyPattern.pattern())
                        && matcher.find())
                {
                    startPos = matcher.start();
                    endPos = matcher.end();
                    if (startPos >= 0 && endPos >= 0 && startPos != endPos)
                    {
                        mSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.search_text_color)),
                                startPos, endPos,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return mSpannableString;
    }
    
    /**
     * Unlike the toSpannable variants, a null content returns null rather than an empty builder.
     */
    public SpannableStringBuilder applyHighlight(Context context, String content, int mStart, int mEnd)
    {   
        if (content == null)
        {
            return null;
        }

        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(content);

        try
        {
            // highlight
            if (emoticonPattern != null)
            {
                Drawable drawable = null;
                // Here the matcher runs on the builder itself, which still holds only the copied
                // text when matching starts.
                for (Matcher matcher = this.emoticonPattern.matcher(mSpannableString); matcher.find();)
                {
                    drawable = EmotionCache.loadEmotionDrawable(context, matcher.group(),true);
                    if (null != drawable)
                    {
                        drawable.setBounds(0, 0, itemWidth, itemHeight);
                        // Half-open overlap test: with mStart 3 and mEnd 6, an emoticon at 5 to 8
                        // overlaps and is drawn with a colored background inside its FaceSpan,
                        // while one at 6 to 9 does not; a -1 bound disables this.
                        if (matcher.start() < mEnd && matcher.end() > mStart && mStart != -1 && mEnd != -1)
                        {
                            mSpannableString
                                .setSpan(
                                    new FaceSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE, true, context
                                        .getResources().getColor(R.color.selected_text_bg_color)),
                                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else
                        {
                            mSpannableString.setSpan(new FaceSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                                matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

            // Set the color to a span.
            if (mStart != -1 || mEnd != -1)
            {
                mSpannableString.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.selected_text_bg_color)),
                    mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return mSpannableString;
    }
    
    /**
     * <是否包含面文字>
     */
    public boolean containsEmoticon(SpannableStringBuilder sb) {
    	if (emoticonPattern != null) {
    		return emoticonPattern.matcher(sb).find();
    	} else {
    		return false;
    	}
    }
    
    /**
     * 对单个span即有面文字也有highlight的做处理
     */
	public SpannableStringBuilder splitHighlight(Context context, SpannableStringBuilder sb, int start, int end)
    {
    	// Chooses a branch by where the highlight range start to end sits. A null sb or an empty
    	// range returns null so the caller keeps its own text, and a range outside the three
    	// handled cases, such as a negative start, returns sb unchanged.
    	SpanChainBuilder newSb = null;
        if (null == sb) {
        	return null;
        } else if (start == end) {
        	// 只有emotion没有highlight, 自己原来有处理就不再重复
        	return null;
		} else if (start == 0) {
			// highlight at the head
			CharSequence mHighlightSpan = sb.subSequence(0, end);
			// SpannableStringBuilder.subSequence returns a SpannableStringBuilder carrying the
			// spans in that range, which the cast relies on. In this branch the highlighted head
			// keeps its existing spans and gets no new background.
			SpannableStringBuilder mNoHighlightSpan = (SpannableStringBuilder)sb.subSequence(end, sb.length());
			if (emoticonPattern != null) {
				Drawable drawable = null;
				Matcher matcher = emoticonPattern.matcher(mNoHighlightSpan);
				while (matcher.find()) {
					drawable = EmotionCache.loadEmotionDrawable(context, matcher.group(), true);
					if (null != drawable)
					{
						drawable.setBounds(0, 0, itemWidth, itemHeight);
						mNoHighlightSpan.setSpan(new FaceSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), 33);
					}
				}
			}
			newSb = SpanChainBuilder.from(SpanChainBuilder.create().append(mHighlightSpan).build())
					.append(mNoHighlightSpan)
					.build();
			return newSb;
		} else if (end == sb.length()){
			// highlight at the tail
			SpannableStringBuilder mNoHighlightSpan = (SpannableStringBuilder)sb.subSequence(0, start);
			CharSequence mHighlightSpan = sb.subSequence(start, sb.length());
			// Drops the spans copied from sb before FaceSpans are laid again at the default 22dp
			// size.
			mNoHighlightSpan.clearSpans();
			if (emoticonPattern != null) {
				Drawable drawable = null;
				Matcher matcher = emoticonPattern.matcher(mNoHighlightSpan);
				while (matcher.find()) {
					drawable = EmotionCache.loadEmotionDrawable(context, matcher.group(), true);
					if (null != drawable)
					{
						drawable.setBounds(0, 0, itemWidth, itemHeight);
						mNoHighlightSpan.setSpan(new FaceSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), 33);
					}
				}
			}
			// Joins the plain prefix and the highlighted tail with SpanChainBuilder, adding the
			// background color span after the tail is appended.
			newSb = SpanChainBuilder.from(SpanChainBuilder.create().append(mNoHighlightSpan).build())
					.append(mHighlightSpan)
					.span(0, mHighlightSpan.length(), new BackgroundColorSpan(ContextCompat.getColor(context, R.color.selected_text_bg_color)))
					.build();
			return newSb;
		} else if(start >0 && end < sb.length()){
			// Middle case: the text is cut into prefix, highlighted middle and suffix; both outer
			// pieces are cleared and given fresh emoticon spans, and the middle gets the
			// background.
			SpannableStringBuilder mNoHighlightSpan = (SpannableStringBuilder)sb.subSequence(0, start);
			mNoHighlightSpan.clearSpans();
			CharSequence mHighlightSpan = sb.subSequence(start, end);
			SpannableStringBuilder  mNoHighlightSpan2 = (SpannableStringBuilder)sb.subSequence(end, sb.length());
			mNoHighlightSpan2.clearSpans();
			if (emoticonPattern != null) {
				Drawable drawable = null;
				Matcher matcher = emoticonPattern.matcher(mNoHighlightSpan);
				while (matcher.find()) {
					drawable = EmotionCache.loadEmotionDrawable(context, matcher.group(), true);
					if (null != drawable)
					{
						drawable.setBounds(0, 0, itemWidth, itemHeight);
						mNoHighlightSpan.setSpan(new FaceSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), 33);
					}
				}
			}
			newSb = SpanChainBuilder.from(SpanChainBuilder.create().append(mNoHighlightSpan).build())
					.append(mHighlightSpan)
					.span(0, mHighlightSpan.length(), new BackgroundColorSpan(ContextCompat.getColor(context, R.color.selected_text_bg_color)))
					.build();
			
			if (emoticonPattern != null) {
				Drawable drawable = null;
				Matcher matcher = emoticonPattern.matcher(mNoHighlightSpan2);
				while (matcher.find()) {
					drawable = EmotionCache.loadEmotionDrawable(context, matcher.group(), true);
					if (null != drawable)
					{
						drawable.setBounds(0, 0, itemWidth, itemHeight);
						mNoHighlightSpan2.setSpan(new FaceSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), 33);
					}
				}
			}
			// The suffix is appended last so its emoticon spans follow the highlighted middle.
			return SpanChainBuilder.from(newSb).append(mNoHighlightSpan2).build();
		} else {
			return sb;
		}
    }
    
    public static String removeEmoticons(String text)
    {
        // Null or empty text returns "", so the result is never null.
        if(TextUtils.isEmpty(text))
        {
            return "";
        }
    	String emotionKey = "/:";
        // The "/:" test is a quick gate: text without it is returned unchanged, even if it holds a
        // shortcut that lacks that sequence.
        if (emoticonNames != null && emoticonNames.length != 0 && text.indexOf(emotionKey) >= 0)
        {
            for (String item : emoticonNames)
            {
                // Literal, non-regex replace in array order: "a/:xb" with the shortcut "/:x"
                // becomes "ab".
                text = text.replace(item, "");
            }
        }
        return text;
  }
}
