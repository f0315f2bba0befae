/*
 * Stand-in for the Facebook SDK's LikeView, which is not rebuilt here: a plain "Like" button that,
 * when tapped, starts Facebook's like dialog for its object from its fragment for a result.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class LikeView extends Button implements View.OnClickListener {
    public static final String ACTION_LIKE = "com.facebook.platform.action.request.LIKE_DIALOG";
    public static final int REQUEST_CODE = 0xface;

    public enum Style { STANDARD, BUTTON, BOX_COUNT }

    public enum AuxiliaryViewPosition { BOTTOM, INLINE, TOP }

    public enum ObjectType {
        UNKNOWN, OPEN_GRAPH, PAGE;

        public static ObjectType fromInt(int value) {
            return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
        }
    }

    private Fragment mFragment;
    private String mObjectId;
    private ObjectType mObjectType;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Like");
        setOnClickListener(this);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * The style is ignored in this stub, whereas the Facebook SDK's LikeView changes its layout by
     * it.
     */
    public void setLikeViewStyle(Style style) {
    }

    /**
     * Also ignored here, while the SDK's LikeView moves its count or social text by it.
     */
    public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        mObjectId = objectId;
        mObjectType = objectType;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(ACTION_LIKE)
                .putExtra("object_id", mObjectId)
                .putExtra("object_type", mObjectType.name());
        mFragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
