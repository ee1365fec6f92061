/*
 * A RelativeLayout base that places children on a fixed 1280×720 design grid, scaled to the view's
 * real size. onSizeChanged stores the larger side as width and the smaller as height, so the
 * mapping is always landscape whatever the orientation. getAdjustedValue and getParamsRelative
 * read those two fields, so they return zero sizes until the first size change has run. Helpers
 * also load colour state lists from XML resources, returning null when loading fails.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.widget.RelativeLayout;

import com.tormemex.casino.vintage.slots.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings({"unchecked", "deprecation"})


public class AbstractRelativeLayout extends RelativeLayout {
    // Shorter and longer sides from the last onSizeChanged; both stay 0 until it runs.
    protected  int  screenHeight;
    protected  int  screenWidth;
    
    public AbstractRelativeLayout(Context context) {
        super(context);
        // Lets children draw outside this layout's bounds instead of being cut off at its edges.
        this.setClipChildren(false);
        
    }
    
    // Integer scaling that truncates: on a 1920×1080 view, 640 horizontal gives 640*1920/1280 =
    // 960, and 100 vertical gives 100*1080/720 = 150.
    public int getAdjustedValue(int value,boolean horizontal)
    {
        if (horizontal) {
            return (value*this.screenWidth)/1280;
        }else{
            return (value*this.screenHeight)/720;
        }

        
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
          // A portrait 720×1280 size is stored as width 1280 and height 720, keeping the design
          // grid landscape.
          if(w<h)
          {
              this.screenHeight = w;
              this.screenWidth = h  ;
          }
          else
          {
              this.screenHeight = h  ;
              this.screenWidth  = w;
          }
        
        
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    // Size and left/top margins are all scaled from design units; right and bottom margins stay 0,
    // so children are placed by top-left offset.
    public RelativeLayout.LayoutParams getParamsRelative(int w,int h, int l,int t)
    {
        
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getAdjustedValue( w, true),
                getAdjustedValue(h, false));
        
        

        params.setMargins(getAdjustedValue(l, true),getAdjustedValue(t, false), 0, 0);
        

        return params;
    }
    
    
    // Loads the fixed color_selector_black resource; on a missing resource or parse error the
    // stack trace is printed and null returned, so callers must handle null.
    protected ColorStateList getColorStateList()
    {
        try (XmlResourceParser parser = getResources().getXml(R.drawable.color_selector_black)) {
            return ColorStateList.createFromXml(getResources(), parser);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    // Same loading and null-on-failure as getColorStateList, for any XML colour resource id.
    protected ColorStateList getTintColor(int resourceId)
    {
        try (XmlResourceParser parser = getResources().getXml(resourceId)) {
            return ColorStateList.createFromXml(getResources(), parser);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
    
    // The zero-size branch is switched off; layouts always measure normally.
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        if (1 == 0)
        {
            this.setMeasuredDimension(0, 0);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
}
