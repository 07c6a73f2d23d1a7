/*
 * Shows a stored photo with an editable vector drawing over it, and saves that drawing back as its
 * own photo record. onCreate reads the photo id from the arguments. onCreateView resolves every
 * required view, builds the binding, restores the last pen color, wires the toolbar and then
 * starts loadPhotoImage. The Glide callback in ImageLoadListener then sizes the DrawingView to the
 * bitmap, restores any saved drawing and enables touch. onPause serializes shapes and undo
 * history, resets zoom and pan, and when shouldSave is set writes a JPEG, links a drawing Photo to
 * the main photo and queues its upload.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.bumptech.glide.load.DecodeFormat;
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import binding.DrawingToolbarBinding;
import app.ui.binding.DrawingScreenBinding;
import app.dao.DatabaseQueries;
import app.json.ApiDataHelper;
import text.watchers.D0;
import app.compat.ErrorLogger;

import fr.cytelix.basemodule.utils.BaseTools;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.model.ClipArt;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Photo;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.RecordStatus;
import fr.cytelix.utils.UploadState;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class DrawingFragment extends androidx.fragment.app.Fragment {
    
    public int savedWidth;
    public int savedHeight;
    /**
     * Filled in onCreate, and -1 when the argument is absent; onPause, loadPhotoImage and
     * ImageLoadListener all look the photo up by this id.
     */
    public long photoId;
    /**
     * Assigned only in onCreateView after every view lookup succeeds, so every other method here
     * and in the listeners must run after onCreateView.
     */
    public DrawingScreenBinding binding;
    /**
     * Stays null when the attached context does not implement DrawingHost, and is cleared again in
     * onDetach.
     */
    public DrawingHost callback;
    /**
     * False by default, and then onPause only serializes and resets the view, writing no file or
     * record.
     */
    public boolean shouldSave = false;
    /**
     * Held until ImageLoadListener has set the background bitmap, which then adds it to the
     * DrawingView once and nulls this field.
     */
    public ClipArt pendingClipArt;
    /**
     * May be null; commitDrawingText hides the keyboard only when it is set.
     */
    public InputMethodManager inputMethodManager;
    /**
     * Set false when the view is built in onCreateView and true in onDestroy.
     */
    public boolean paused;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        
        try {
            // A context of the wrong type is logged rather than rethrown, so the fragment keeps
            // running with a null callback.
            callback = (DrawingHost) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
            ErrorLogger.helper.getInstance2();
            ErrorLogger.logException(e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // getArguments() must not be null here; a missing "photoId" key gives -1.
        photoId = getArguments().getLong("photoId", -1);
    }

    @Override
    public final void onPause() {
        // The ARGB int is stored as a decimal string, which onCreateView parses back with
        // Integer.parseInt; opaque red 0xFFFF0000 is stored as "-65536".
        String savedColor = String.valueOf(binding.drawingView.getColor());
        Z3_2.j(getContext(), BaseTools.Pref.ColorDrawing, savedColor);
        // Runs before the shapes are serialized below, so the saved JSON reflects the deselected
        // state.
        binding.drawingView.deselectAll();
        
        ErrorLogger jsonParser = ErrorLogger.helper;
        DrawingView drawingView = binding.drawingView;
        // Built on every pause, but only used as drawingJson in the save branch further down.
        JsonObject mainJson = new JsonObject();
        
        try {
            // historyPointer keeps the undo position; ImageLoadListener only reloads a saved
            // drawing when this value is non-zero.
            mainJson.addProperty("version", 2);
            mainJson.addProperty("historyPointer", drawingView.historyPointer);
            JsonArray shapesArray = new JsonArray();
            
            // Each shape writes its own JSON through toJson(null), in list order, so the saved
            // order matches the order in the view.
            for (BaseShape shape : (ArrayList<BaseShape>) drawingView.shapes) {
                JsonObject shapeJson = shape.toJson(null);
                shapesArray.add(shapeJson);
            }
            mainJson.add("shapes", shapesArray);
            
            JsonArray historyArray = new JsonArray();
            // History entries are kept in order so the restored undo and redo steps line up with
            // historyPointer.
            for (ShapeChange shapeChange : drawingView.history) {
                JsonObject changeJson = shapeChange.toJson();
                historyArray.add(changeJson);
            }
            mainJson.add("history", historyArray);
        } catch (Exception e) {
            // On a failure mainJson keeps whatever was added before it, and that partial object is
            // still the one saved below.
            ErrorLogger.report(e, jsonParser, e);
        }
        
        // Reset view state
        DrawingView dv = binding.drawingView;
        // Zoom and pan are cleared before saveBitmap runs below, so the image is saved with the
        // view at scale 1 and no offset.
        dv.zoomScale = 1.0f;
        dv.panX = 0.0f;
        dv.panY = 0.0f;
        dv.touchDownX = 0.0f;
        dv.touchDownY = 0.0f;
        dv.zoomPivotX = 0.0f;
        dv.zoomPivotY = 0.0f;
        
        if (shouldSave) {
            // mainPhoto and photo come from the same lookup; with no main photo nothing is saved.
            Photo mainPhoto = DatabaseQueries.findPhotoById(photoId);
            if (mainPhoto != null) {
                Photo photo = DatabaseQueries.findPhotoById(photoId);
                Photo drawingPhoto = null;
                // An existing linked drawing record is reused so repeated saves update one record;
                // only when there is no link, or the linked id finds nothing, is a new Photo
                // created.
                if (photo != null && photo.photoDrawingId != null) {
                    drawingPhoto = DatabaseQueries.findPhotoById(photo.photoDrawingId);
                }
                
                if (drawingPhoto == null) {
                    drawingPhoto = new Photo();
                }
                
                // With no intervention for the photo the save is skipped without any message.
                Intervention intervention = InterventionDao.findInterventionById(mainPhoto.interventionId);
                if (intervention != null) {
                    try {
                        Context context = requireContext();
                        String interventionId = intervention.getIdIntervention();
                        Long photoIdObj = mainPhoto.id;
                        File drawingFolder = s0_2.k(context, interventionId);
                        
                        // The file is named from the main photo id, so photo 42 gives
                        // "42-drawing.jpg"; with no folder the file is null and saveBitmap
                        // receives null.
                        File outputFile = drawingFolder != null ? new File(drawingFolder, photoIdObj + "-" + "drawing.jpg") : null;
                        // A null savedPath makes the split below throw, which the catch turns into
                        // an error message.
                        String savedPath = binding.drawingView.saveBitmap(Bitmap.CompressFormat.JPEG, outputFile);
                        
                        jsonParser.getInstance2();
                        ErrorLogger.logMessage("Path" + savedPath);
                        
                        // Keeps the last path segment, so "/a/b/42-drawing.jpg" gives
                        // "42-drawing.jpg"; split only returns an empty array when the path is
                        // made only of separators, such as "/", and then the whole path is kept.
                        String[] pathParts = savedPath.split(File.separator);
                        String fileName = pathParts.length != 0 ? pathParts[pathParts.length - 1] : savedPath;
                        
                        drawingPhoto.interventionId = intervention.getId();
                        drawingPhoto.name = fileName;
                        drawingPhoto.comment = "";
                        drawingPhoto.uploadState = UploadState.UPLOADING;
                        drawingPhoto.status = RecordStatus.DIRTY;
                        // compress and stepOrder are copied from the main photo, so the drawing
                        // record shares those settings.
                        drawingPhoto.compress = mainPhoto.compress;
                        drawingPhoto.datetime = new Date();
                        drawingPhoto.deleted = false;
                        drawingPhoto.stepOrder = mainPhoto.stepOrder;
                        drawingPhoto.isDrawing = true;
                        // The same JSON that ImageLoadListener reads back through drawingJson the
                        // next time this photo is opened.
                        drawingPhoto.drawingJson = new JsonValue(mainJson);
                        drawingPhoto.mimeType = "image/jpeg";
                        
                        // drawingPhoto goes through this call first, and its id is read only after
                        // it, so the link set on mainPhoto uses the id as that call leaves it.
                        Z3_2.m(drawingPhoto);
                        mainPhoto.photoDrawingId = drawingPhoto.id;
                        // mainPhoto is passed through the same call after photoDrawingId is set,
                        // and that link is what the next save and the next load follow.
                        Z3_2.m(mainPhoto);
                        
                        // The upload is queued for the current user's account only after both
                        // records have been passed on.
                        JobApplication.instance.appManager.enqueueUploadDrawingPhoto(drawingPhoto, intervention, JobApplication.currentUser.account);
                    } catch (Exception e) {
                        // Any failure in the save steps is logged, and a message from a string
                        // resource is shown on the root layout.
                        ErrorLogger.reportError(jsonParser, e);
                        t0_2.t((RelativeLayout) binding.root, 2131821768, -1);
                    }
                }
            }
        }
        
        // The superclass call comes last, after serialization and saving have used the binding.
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Only marks the flag; nothing else is released here.
        paused = true;
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        // Drops the host reference so a detached fragment does not keep its host.
        callback = null;
        super.onDetach();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the container only supplies layout parameters, and the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(2131558625, container, false);
        // viewId always holds the id currently being looked up under the root, so the final throw
        // names the first missing view.
        int viewId = 2131362030;
        DrawingView drawingView = (DrawingView) kotlinx.coroutines.y_2.d(view, 2131362030);
        
        // Falling out of this labeled block, or breaking from it, leads to the throw that reports
        // viewId.
        missingView: {
        if (drawingView != null) {
            viewId = 2131362148;
            View toolbarView = kotlinx.coroutines.y_2.d(view, 2131362148);
            
            if (toolbarView != null) {
                // toolId plays the same role inside the toolbar, and a missing toolbar child is
                // reported through toolbarView's resources.
                int toolId = 2131362071;
                ImageView circleTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362071);
                
                if (circleTool != null) {
                    toolId = 2131362075;
                    ImageView clipArtTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362075);
                    
                    if (clipArtTool != null) {
                        toolId = 2131362083;
                        ImageView colorTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362083);
                        
                        if (colorTool != null) {
                            toolId = 2131362084;
                            ImageView fillTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362084);
                            
                            if (fillTool != null) {
                                toolId = 2131362138;
                                ImageView selectTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362138);
                                
                                if (selectTool != null) {
                                    toolId = 2131362456;
                                    ImageView lineTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362456);
                                    
                                    if (lineTool != null) {
                                        toolId = 2131362521;
                                        ImageView touchTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362521);
                                        
                                        if (touchTool != null) {
                                            toolId = 2131362581;
                                            ImageView penTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362581);
                                            
                                            if (penTool != null) {
                                                toolId = 2131362589;
                                                ImageView polygonTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362589);
                                                
                                                if (polygonTool != null) {
                                                    toolId = 2131362621;
                                                    ImageView rectangleTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362621);
                                                    
                                                    if (rectangleTool != null) {
                                                        toolId = 2131362626;
                                                        ImageView redoTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362626);
                                                        
                                                        if (redoTool != null) {
                                                            toolId = 2131362754;
                                                            ImageView textTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131362754);
                                                            
                                                            if (textTool != null) {
                                                                // The toolbar root is a LinearLayout, and it is
                                                                // passed to the binding twice, as its root and as
                                                                // the panel that ImageLoadListener shows.
                                                                LinearLayout panel = (LinearLayout) toolbarView;
                                                                toolId = 2131363014;
                                                                ImageView deleteTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131363014);
                                                                
                                                                if (deleteTool != null) {
                                                                    toolId = 2131363017;
                                                                    ImageView undoTool = (ImageView) kotlinx.coroutines.y_2.d(toolbarView, 2131363017);
                                                                    
                                                                    if (undoTool != null) {
                                                                        DrawingToolbarBinding toolbarBinding = new DrawingToolbarBinding(panel, circleTool, clipArtTool, colorTool, fillTool, selectTool, lineTool, touchTool, penTool, polygonTool, rectangleTool, redoTool, textTool, panel, deleteTool, undoTool);
                                                                        
                                                                        viewId = 2131362153;
                                                                        // From here on, lookups search the fragment root
                                                                        // again, and viewId is tracked instead of toolId.
                                                                        KeyboardEditText textInput = (KeyboardEditText) kotlinx.coroutines.y_2.d(view, 2131362153);
                                                                        
                                                                        if (textInput != null) {
                                                                            viewId = 2131362221;
                                                                            RelativeLayout actionLayout = (RelativeLayout) kotlinx.coroutines.y_2.d(view, 2131362221);
                                                                            
                                                                            if (actionLayout != null) {
                                                                                viewId = 2131362317;
                                                                                ImageView iconView = (ImageView) kotlinx.coroutines.y_2.d(view, 2131362317);
                                                                                
                                                                                if (iconView != null) {
                                                                                    viewId = 2131362358;
                                                                                    ImageView photoView = (ImageView) kotlinx.coroutines.y_2.d(view, 2131362358);
                                                                                    
                                                                                    if (photoView != null) {
                                                                                        viewId = 2131362597;
                                                                                        CircularProgressIndicator progressIndicator = (CircularProgressIndicator) kotlinx.coroutines.y_2.d(view, 2131362597);
                                                                                        
                                                                                        if (progressIndicator != null) {
                                                                                            viewId = 2131362629;
                                                                                            RelativeLayout textLayout = (RelativeLayout) kotlinx.coroutines.y_2.d(view, 2131362629);
                                                                                            
                                                                                            if (textLayout != null) {
                                                                                                viewId = 2131362631;
                                                                                                RelativeLayout overlayLayout = (RelativeLayout) kotlinx.coroutines.y_2.d(view, 2131362631);
                                                                                                
                                                                                                if (overlayLayout != null) {
                                                                                                    // The inflated root is a RelativeLayout and is also
                                                                                                    // passed twice to DrawingScreenBinding.
                                                                                                    RelativeLayout root = (RelativeLayout) view;
                                                                                                    
                                                                                                    viewId = 2131362674;
                                                                                                    AppCompatSeekBar seekBar = (AppCompatSeekBar) kotlinx.coroutines.y_2.d(view, 2131362674);
                                                                                                    
                                                                                                    if (seekBar != null) {
                                                                                                        viewId = 2131362959;
                                                                                                        TextView strokeLabel = (TextView) kotlinx.coroutines.y_2.d(view, 2131362959);
                                                                                                        
                                                                                                        if (strokeLabel != null) {
                                                                                                            // The binding is only created once all views in both
                                                                                                            // layouts have been found.
                                                                                                            this.binding = new DrawingScreenBinding(root, drawingView, toolbarBinding, textInput, actionLayout, iconView, photoView, progressIndicator, textLayout, overlayLayout, root, seekBar, strokeLabel);
                                                                                                            this.paused = false;
                                                                                                            // A fully transparent base color lets the photo in
                                                                                                            // photoView show through behind the drawing.
                                                                                                            drawingView.setBaseColor(Color.argb(0, 0, 0, 0));
                                                                                                            // Touch stays off until ImageLoadListener has sized
                                                                                                            // the view to the bitmap; when loading fails it is
                                                                                                            // never turned on.
                                                                                                            binding.drawingView.touchEnabled = false;
                                                                                                            
                                                                                                            try {
                                                                                                                // Restores the color written in onPause, so "-65536"
                                                                                                                // becomes opaque red; null means no color was ever
                                                                                                                // saved and the view keeps its default.
                                                                                                                String colorStr = Z3_2.g(getContext(), BaseTools.Pref.ColorDrawing);
                                                                                                                if (colorStr != null) {
                                                                                                                    int color = Integer.parseInt(colorStr);
                                                                                                                    binding.drawingView.setColor(color);
                                                                                                                }
                                                                                                            } catch (ParseException e) {
                                                                                                                ErrorLogger.helper.getInstance2();
                                                                                                                ErrorLogger.logException(e);
                                                                                                            }
                                                                                                            
                                                                                                            // Both views get a reference back to this fragment
                                                                                                            // before any listener or load can call into it.
                                                                                                            binding.drawingView.setFragment(this);
                                                                                                            binding.textInput.setFragment(this);
                                                                                                            
                                                                                                            Context context = getContext();
                                                                                                            CommunityMaterial.Icon drawableIcon = CommunityMaterial.Icon.cmd_checkbox_blank_circle;
                                                                                                            int color = binding.drawingView.getColor();
                                                                                                            // The color button shows a filled circle tinted with
                                                                                                            // the current pen color at icon size 100.
                                                                                                            TintedIconDrawable colorDrawable = new TintedIconDrawable(context, drawableIcon, color, false);
                                                                                                            colorDrawable.setIconSize(100);
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).colorTool.setImageDrawable(colorDrawable);
                                                                                                            // The screen opens in drag-and-drop mode, so the
                                                                                                            // select tool is the one shown as active.
                                                                                                            binding.drawingView.setDragAndDrop(true);
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).selectTool.setSelected(true);
                                                                                                            
                                                                                                            ImageView iconView2 = binding.iconView;
                                                                                                            Context context2 = getContext();
                                                                                                            CommunityMaterial.Icon2 icon2 = CommunityMaterial.Icon2.cmd_image_broken;
                                                                                                            Context context3 = getContext();
                                                                                                            int color2 = androidx.core.content.ContextCompat.getColor(context3, 2131099727);
                                                                                                            // A broken-image icon at size 150, tinted from a
                                                                                                            // color resource, is placed in iconView.
                                                                                                            TintedIconDrawable drawable = new TintedIconDrawable(context2, icon2, color2, false);
                                                                                                            drawable.setIconSize(150);
                                                                                                            iconView2.setImageDrawable(drawable);
                                                                                                            
                                                                                                            binding.label.setText(2131821197);
                                                                                                            // DrawingActionListener takes an action code: 4 for
                                                                                                            // the action layout, 5 for select, 0 undo, 1 redo, 2
                                                                                                            // color and 3 delete.
                                                                                                            binding.actionLayout.setOnClickListener(new DrawingActionListener(this, 4));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).textTool.setOnClickListener(new TextToolClickListener(this));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).fillTool.setOnClickListener(new FillToolClickListener(this));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).clipArtTool.setOnClickListener(new ClipArtToolClickListener(this));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).selectTool.setOnClickListener(new DrawingActionListener(this, 5));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).penTool.setOnClickListener(new PenToolClickListener(this));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).rectangleTool.setOnClickListener(new RectangleToolClickListener(this));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).lineTool.setOnClickListener(new LineToolClickListener(this));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).circleTool.setOnClickListener(new CircleToolClickListener(this));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).polygonTool.setOnClickListener(new PolygonToolClickListener(this));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).undoTool.setOnClickListener(new DrawingActionListener(this, 0));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).redoTool.setOnClickListener(new DrawingActionListener(this, 1));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).colorTool.setOnClickListener(new DrawingActionListener(this, 2));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).touchTool.setOnTouchListener(new D0(1, this));
                                                                                                            ((DrawingToolbarBinding) binding.toolbar).deleteTool.setOnClickListener(new DrawingActionListener(this, 3));
                                                                                                            // Progress runs from 0 to 99; commitDrawingText sets
                                                                                                            // it back to 0 after adding text.
                                                                                                            binding.seekBar.setMax(99);
                                                                                                            binding.seekBar.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
                                                                                                            
                                                                                                            // Loading starts last, because the Glide callbacks
                                                                                                            // use the binding, the progress indicator and the
                                                                                                            // toolbar set up above.
                                                                                                            loadPhotoImage();
                                                                                                            return (RelativeLayout) binding.root;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        // Reached when a view in the second group is
                                                                        // missing, and it jumps to the throw that uses
                                                                        // viewId.
                                                                        break missingView;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                // A toolbar child is missing, and toolId names it.
                throw new NullPointerException("Missing required view with ID: ".concat(toolbarView.getResources().getResourceName(toolId)));
            }
        }
        }
        
        // A view under the fragment root is missing, and viewId names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    public final void commitDrawingText() {
        // The text box and overlay are hidden and the box is cleared after its text is read,
        // whether or not that text is empty.
        binding.textInput.setVisibility(View.GONE);
        binding.overlayLayout.setVisibility(View.GONE);
        String text = binding.textInput.getText().toString();
        binding.textInput.setText("");
        
        // Empty text adds no shape, but text mode and the keyboard are still reset below.
        if (!text.equals("")) {
            DrawingView dv = binding.drawingView;
            Paint paint = new Paint();
            paint.setColor(dv.getColor());
            Context context = dv.getContext();
            Drawable drawable = dv.shapeDrawable;
            // The text is centered on the point recorded as textDownX and textDownY.
            float x = dv.textDownX;
            float y = dv.textDownY;
            float width = dv.canvasWidth;
            float height = dv.canvasHeight;
            
            TextShape textShape = new TextShape(context, drawable);
            textShape.selected = false;
            textShape.centerX = x;
            textShape.centerY = y;
            // Text size is 10% of the canvas height, so a canvas 1080 high gives size 108.
            paint.setTextSize(Math.round(height * 0.1));
            textShape.paint = paint;
            textShape.paint.setStrokeWidth(1);
            textShape.text = text;
            // scaleX and scaleY take the canvas width and height at the moment the text is
            // created.
            textShape.scaleX = width;
            textShape.scaleY = height;
            dv.selectedShape = textShape;
            
            long id = textShape.shapeId;
            String json = textShape.toJson(null).toString();
            // Recorded as a "creation" with no before-state and the new JSON as after-state, and
            // added to the history before the shape joins the shapes list.
            ShapeChange shapeChange = new ShapeChange(id, "creation", null, json);
            dv.addOperation(shapeChange);
            dv.modified = true;
            dv.shapes.add(dv.selectedShape);
            dv.performToolClick();
            dv.deselectAll();
            dv.selectedShape.setComplete(true);
            DrawingFragment fragment = dv.hostFragment;
            // The size bar is reset to 0 and shown through the view's hostFragment reference.
            fragment.binding.seekBar.setProgress(0);
            fragment.binding.seekBar.setVisibility(View.VISIBLE);
            dv.invalidate();
        }
        
        // Leaves text mode and stops the input from taking focus on touch before the keyboard is
        // hidden.
        binding.drawingView.setDrawingText(false);
        binding.textInput.setFocusableInTouchMode(false);
        InputMethodManager imm = inputMethodManager;
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.textInput.getWindowToken(), 0);
        }
    }

    public final void loadPhotoImage() {
        // Without a photo record nothing is loaded, so the view stays untouchable.
        Photo photo = DatabaseQueries.findPhotoById(photoId);
        if (photo == null) {
            return;
        }
        
        try {
            String fileName = photo.name;
            Context context = requireContext();
            Long interventionId = photo.interventionId;
            // A missing intervention makes the cast call below throw, which the catch only logs.
            Object intervention = InterventionDao.findInterventionById(interventionId);
            String interventionIdObj = ((Intervention) intervention).getIdIntervention();
            
            // A local file for this intervention and file name is used when it exists; otherwise
            // the image is fetched from the URL built from the photo JSON.
            File photoFile = s0_2.n(context, interventionIdObj, fileName);
            if (photoFile != null && photoFile.exists()) {
                com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(this).asDrawable();
                // load() stores the model and marks it as set.
                requestBuilder.load(photoFile);
                ImageLoadListener listener = new ImageLoadListener(this);
                // listener() clears the request listeners, then adds this one.
                requestBuilder.listener(listener);
                requestBuilder.into(binding.photoView);
            } else {
                com.bumptech.glide.RequestBuilder baseBuilder = com.bumptech.glide.Glide.with(this).asDrawable();
                DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;
                // The remote load requests ARGB_8888 decoding; the local branch does not set a
                // format.
                com.bumptech.glide.RequestBuilder requestBuilder = (com.bumptech.glide.RequestBuilder) baseBuilder.format(format);
                JsonObject photoJson = photo.json.getJsonElement().getAsJsonObject();
                // The current user's companyId is passed to Tools.getImageUrl together with the
                // photo JSON to build the remote URL.
                String apiKey = JobApplication.currentUser.companyId;
                // load() stores the model and marks it as set.
                requestBuilder.load(Tools.getImageUrl(photoJson, apiKey));
                ImageLoadListener listener = new ImageLoadListener(this);
                // listener() clears the request listeners, then adds this one.
                requestBuilder.listener(listener);
                requestBuilder.into(binding.photoView);
            }
        } catch (Exception e) {
            // Any failure while building a request is only logged, and the progress indicator and
            // action layout are not changed.
            ErrorLogger.helper.getInstance2();
            ErrorLogger.logException(e);
        }
    }

    /**
     * Clears the highlight on nine drawing-mode tools; undo, redo, color, touch and delete are not
     * changed, and callers then highlight the tapped tool.
     */
    public final void deselectAllTools() {
        ((DrawingToolbarBinding) binding.toolbar).circleTool.setSelected(false);
        ((DrawingToolbarBinding) binding.toolbar).lineTool.setSelected(false);
        ((DrawingToolbarBinding) binding.toolbar).penTool.setSelected(false);
        ((DrawingToolbarBinding) binding.toolbar).rectangleTool.setSelected(false);
        ((DrawingToolbarBinding) binding.toolbar).fillTool.setSelected(false);
        ((DrawingToolbarBinding) binding.toolbar).clipArtTool.setSelected(false);
        ((DrawingToolbarBinding) binding.toolbar).selectTool.setSelected(false);
        ((DrawingToolbarBinding) binding.toolbar).textTool.setSelected(false);
        ((DrawingToolbarBinding) binding.toolbar).polygonTool.setSelected(false);
    }
}
