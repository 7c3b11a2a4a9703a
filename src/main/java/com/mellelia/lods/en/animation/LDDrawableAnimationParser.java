/*
 * Parses a raw XML animation-list resource in the constructor. It keeps item frames in document
 * order, sums their durations and records the oneshot flag.
 */
package com.mellelia.lods.en.animation;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LDDrawableAnimationParser
{
	Resources r;
	int resourceId;
	int totalDuration;
	boolean isOneShot;
	Set animationFrames;
	
	public LDDrawableAnimationParser(Resources res, int resId)
	{
		r = res;
		resourceId = resId;
		
		// Stays -1 when the root element is not animation-list or parsing fails before reaching
		// it.
		totalDuration = -1;
		
		animationFrames = new LinkedHashSet();

		parseFrames();
	}
	
	public void parseFrames()
	{
		if(animationFrames.size() != 0) animationFrames.clear();
		InputStream in = null;
		
		try
		{
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();
			in = r.openRawResource(resourceId);
			parser.setInput(in, "UTF-8");
			
			int event = 0;
			while((event = parser.next()) != XmlPullParser.START_TAG);
			if(parser.getName().equals("animation-list"))
			{
				String os = parser.getAttributeValue(null, "oneshot");
				// Any other value, such as "true", makes the animation one-shot.
				if(os == null || os.equals("") || os.equals("false"))
				{
					isOneShot = false;
				}
				else
				{
					isOneShot = true;
				}
				
				totalDuration = 0;
				
				// The root counts as depth 1, so the loop stops once the root's closing tag is
				// read.
				int depth = 1;
				while(((event = parser.next()) != XmlPullParser.END_DOCUMENT))
				{
					if(event == XmlPullParser.START_TAG) 
					{
						depth++;
						if(parser.getName().equals("item"))
						{
							// If the duration attribute is missing or not an integer, the
							// NumberFormatException is not caught here and escapes the
							// constructor.
							final int parseInt = Integer.parseInt(parser.getAttributeValue(null, "duration"));
							LDDrawableAnimationFrame ldraf = new LDDrawableAnimationFrame(){
								{
									// Drops the first ten characters, so "@drawable/frame01"
									// becomes "frame01".
									frameName = parser.getAttributeValue(null, "drawable").substring(10);
									duration = parseInt;
								}
							};
							
							totalDuration = totalDuration + ldraf.duration;
							
							// Each frame is a new object, so frames that share a name are all
							// kept.
							animationFrames.add(ldraf);
						}
					}
					else if(event == XmlPullParser.END_TAG)
					{
						depth--;
					}
					// stop once the animation-list element is closed
					if(depth == 0) break;
				}
			}
		}
		catch(Resources.NotFoundException e)
		{
			// Exceptions are swallowed, so callers receive whatever frames were read before the
			// failure.
			e.getLocalizedMessage();
		}
		catch(XmlPullParserException e)
		{
			e.getLocalizedMessage();
		}
		catch(IOException e)
		{
			e.getLocalizedMessage();
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException e)
				{
					e.getLocalizedMessage();
				}
			}
		}
	}

	public Set getAnimationFrames(){
		return animationFrames;
	}
	
	public boolean isOneShot()
	{
		return isOneShot;
	}
	
	public int getTotalDuration()
	{
		return totalDuration;
	}


}
