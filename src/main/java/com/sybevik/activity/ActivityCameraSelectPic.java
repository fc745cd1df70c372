/*
 * Lets the user collect photos of an identity card or driving licence and returns the resulting
 * records to the caller. A grid shows uploaded photos by resource id, followed by a take-photo
 * entry whose tap opens a popup. Camera, gallery and crop results arrive in onActivityResult.
 * There the image is downscaled or re-encoded as JPEG, saved in a per-user, per-path folder under
 * the app's files directory, and posted as a multipart upload. handleResponse reads the server
 * reply, records the returned resource in picTypeSerials and the grid, and deletes the local copy.
 * picTypeSerials is the shared list handed back on return, done or the back key, and it is
 * replaced when the photo viewer returns.
 */
package com.sybevik.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.CameraPhotoAdapter;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.entity.PicType;
import com.sybevik.entity.PicTypeSerial;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.AvatarPickerPopup;
import com.sybevik.ui.NoScrollBarGridView;
import com.sybevik.ui.ToastUtil;
import com.sybevik.util.BitmapUtil;
import com.sybevik.util.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCameraSelectPic extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener,ResponseHandler
{    
    ImageView systemBarImage; 
    NoScrollBarGridView photoGrid; //照片网格
    CameraPhotoAdapter gridAdapter;//照片数据适配器
    
    ImageButton returnButton; //返回按钮
    TextView titleView; //标题
    TextView rightTextView; //右上角文字
    ImageButton searchButton; //搜索按钮
    
    ImageView cameraImage; //示例图片
    TextView attentionText1; //注意事项
    TextView attentionText2;
    TextView attentionText3;
    
    AvatarPickerPopup popupWindow; 
    
    String title; //界面标题
    String picPath;
    String picFilePath = "";
    String emptyText = "";
    
    /**
     * Built once, when the activity instance is constructed, with a timestamp name in the external
     * storage root. Every camera capture and the crop fallback path in onActivityResult use this
     * same file.
     */
    File cameraFile = new File(android.os.Environment.getExternalStorageDirectory(), generateFileName()); //拍照保存的文件
    
    String picDir; 
    /**
     * Set in onCreate from the title to idCard or drivingLicense; any other title leaves it empty.
     * It is sent as the upload's fileType and chooses result code 13 or 14 on exit.
     */
    String picKind = "";
    PicType picType;
    ArrayList<PicType> picTypes = new ArrayList<PicType>();
    /**
     * Starts as the list passed in by the caller and grows on each accepted upload. It is replaced
     * by the viewer's result and returned to the caller on exit.
     */
    ArrayList<PicTypeSerial> picTypeSerials = new ArrayList<PicTypeSerial>();
    
    Handler handler = new CameraSelectPicHandler(this); //消息处理者
    LoadingDialog loadingDialog; //加载对话框
    
    private View.OnClickListener popupListener = new CameraSelectPicClickListener(this);

    /**
     * Read from the PICDELETE extra and forwarded unchanged to the photo viewer as DELETEPIC.
     */
    Boolean deletable;
    
    @SuppressLint("SimpleDateFormat") 
    private static String generateFileName() 
    {
		Date date = new Date(System.currentTimeMillis());
		// The name has one-second resolution, so two calls within the same second give the same
		// file name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
    }

    /**
     * Decodes the image twice from the URI: first only its bounds, then with a power-of-two sample
     * size. The result is rescaled by BitmapUtil, written as a quality-100 JPEG into the per-user
     * folder and sent as a multipart upload whose reply reaches handleResponse with type 1033. Any
     * exception on the way only shows a failure toast.
     */
    private void uploadImageFromUri(Uri uri) 
    {
    	ContentResolver contentResolver = getContentResolver();
    	Bitmap b = null;
    	
        try
        {
        	InputStream is = contentResolver.openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            //只读取图片的宽高，不解码像素
            opts.inJustDecodeBounds = true;
            
            opts.inDither = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            
            // With inJustDecodeBounds set, this decodes no pixels and only fills outWidth and
            // outHeight, which are -1 when the stream cannot be decoded.
            BitmapFactory.decodeStream(is, null, opts);
            
            // The first pass consumed the stream, so a new one is opened for the real decode
            // below.
            is.close();
            
            // Fixed target bounds used for the scale factor; they are not read from the device.
            int screenWidth = 480;
            int screenHeight = 800;
            
            if (opts.outWidth != -1 && opts.outHeight != -1)
            {
                int origWidth = opts.outWidth;
                int origHeight = opts.outHeight;                
                double scaleX = 1;
                double scaleY = 1;
                
                //横图按宽度缩放，竖图按高度缩放
                if(origWidth > origHeight && (float)origWidth > screenWidth)
                {
                	// The ratio is truncated to an integer. A 3000x2000 landscape image gives
                	// (int)(3000/480.0)=6, while a 700x500 image gives 1, so no subsampling
                	// happens below twice the target width.
                	scaleX = (int)((float)opts.outWidth/(float)screenWidth);
                }
                else if(origWidth < origHeight && (float)origHeight > screenHeight)
                {
                	// A 2000x4000 portrait image gives (int)(4000/800.0)=5. A square image matches
                	// neither branch and keeps scale 1.
                	scaleY = (int)((float)opts.outHeight/(float)screenHeight);
                }

                // Only one of the two factors can have changed, so this picks that one, or 1.
                double scale = (scaleX > scaleY ? scaleX:scaleY);
                if(scale<=0)
                {
                	scale = 1;
                }
                
                // 按采样率解码图片
                opts.inJustDecodeBounds = false;
                // Rounds down to a power of two: 6 becomes 4, so the 3000x2000 image decodes at
                // 750x500, and 5 also becomes 4.
                opts.inSampleSize = Integer.highestOneBit((int) Math.floor(scale));
                if (opts.inSampleSize == 0)
                {
                	opts.inSampleSize = 1;
                }
                                
                opts.inDither = true;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                
                is = contentResolver.openInputStream(uri);
                b = BitmapFactory.decodeStream(is, null, opts);
                
                is.close();
            }
            
            // The decoded bitmap is recycled as soon as scaleBitmap returns; only processed is
            // used from here on, and it is recycled after being written.
            Bitmap processed = BitmapUtil.scaleBitmap(b);
            b.recycle();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
			processed.compress(CompressFormat.JPEG, 100, os);
            byte[] tmpJpeg = os.toByteArray();                    
            //将图片保存到本地目录
            String saveDir = getFilesDir().getAbsolutePath();
            // Folder is filesDir/userId/picPath/, the same layout onCreate creates as picDir.
            saveDir += "/"+String.valueOf(SybeVikApplication.userId)+"/";
            saveDir += picPath+"/";
            
            File f = new File(saveDir);
            if(!f.exists())
            {
            	f.mkdirs();
            }
            
            // Each save gets a fresh timestamp name. picFilePath keeps it so handleResponse can
            // delete the file once the server accepts it.
            File p = new File(saveDir,generateFileName());
            FileOutputStream fos = new FileOutputStream(p);
            fos.write(tmpJpeg);
            fos.flush();
            fos.close();
            
            processed.recycle();
            
            picFilePath = p.getAbsolutePath();
            
            // Request type 1033 is the value handleResponse switches on to recognise this upload's
            // reply.
            HttpRequest httpRequest = new HttpRequest("https://203.0.113.10/app/file/upload/file.shtml" ,true, 1033 ,(byte) 0); 
            httpRequest.setMultipart(); 
            
            httpRequest.addParam("objId",String.valueOf(SybeVikApplication.userId)); 
            httpRequest.addParam("fileType",picKind); 
            httpRequest.addFile(p.getName(), picFilePath);
            
            ApkDownloader.startRequest(httpRequest,getApplicationContext(),this);  
            
            loadingDialog.show();

            System.out.println(tmpJpeg.toString());
            	
        }
        catch (Exception e) 
        {
        	ToastUtil.show(getApplicationContext(), "图片上传失败");
        }
    }

    @Override
    public final int handleResponse(String response, int type)
    {
        JSONObject obj;
        String code = "";

    	try
        {
    		obj = new JSONObject(response);
            code = obj.getString("code");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if(code.equals("0"))
    	{
    		switch (type)
	    	{
	    		case 1033: //图片上传
	    		{
	    			picType = new Gson().fromJson(response, PicType.class);
	    			PicTypeSerial picTypeSerial = new PicTypeSerial();
	    			picTypeSerial.resourceId = picType.data.resourceId;
	    			picTypeSerial.fileName = picType.data.fileName;
	    			picTypeSerial.fileType = picType.data.fileType;
	    			
	    			// Drops the grid's current last entry and appends the new resource id as a
	    			// string. When the grid was built by onCreate or a viewer return, that last
	    			// entry is the take-photo asset.
	    			gridAdapter.photos.remove(gridAdapter.photos.size()-1);
	    			gridAdapter.photos.add(String.valueOf(picTypeSerial.resourceId));
	    			picTypes.add(picType);
	    			picTypeSerials.add(picTypeSerial);
	    			
	    			// The local copy is deleted only after code 0; on an error reply it stays in
	    			// the per-user folder.
	    			File file = new File(picFilePath);
	    			file.delete();
	    			handler.sendEmptyMessage(type);
	    			break;
	    		}
	    		default:
	    			break;
	    	}
    	}
    	else
    	{
    		Message message = new Message();
    		
    		// Every error reaches handler with what 80. For request type 160, obj carries "160";
    		// otherwise it carries the server's code, which is empty when the reply was not valid
    		// JSON.
    		if(type == 160)
    		{
    			message.obj = String.valueOf(160);
    		
    			message.what = 80;
    			handler.sendMessage(message);
    		}
    		else
    		{
    			message.what = 80;
    			message.obj = code;
    			handler.sendMessage(message);    		
    		}
    	}
        
        // Returns 0 on every path.
        return 0;
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        // Dispatches on the request code. super.onActivityResult runs afterwards for every code,
        // including unmatched ones.
        switch (requestCode) 
        {
            case 12:// 从照片查看页面返回
            {
            	if (null == data) break; // 按返回键回来时没有数据，照片不变
            	// The viewer returns the whole surviving list, so the list and grid are rebuilt
            	// from it rather than patched, and the take-photo asset is appended again at the
            	// end.
            	picTypeSerials.clear();
            	picTypeSerials = (ArrayList<PicTypeSerial>)data.getExtras().getSerializable("PicTypeArray");
            	gridAdapter.photos.clear();
            	for( int i = 0;i<picTypeSerials.size();i++)
            	{
             		gridAdapter.photos.add(String.valueOf(picTypeSerials.get(i).resourceId));
            	}
            	
                gridAdapter.photos.add("android_asset/takephoto.png");
            	gridAdapter.notifyDataSetChanged();
                break;
            }
            case 1://拍照返回
            {
            	// The camera wrote into cameraFile, so only RESULT_OK uploads it; a cancelled
            	// capture does nothing.
            	if (resultCode == RESULT_OK)
            	{
            		uploadImageFromUri(Uri.fromFile(cameraFile));
            	}
            	break;
            }
            case 2://相册选图返回
            {
            	// A null intent means the gallery was left without a choice.
            	if (null != data)
            	{ 
                    uploadImageFromUri(data.getData());
            	}
                break;
            }
            case 3://裁剪返回，保存并上传
            {
            	if(null != data)
            	{
            		Bundle extras = data.getExtras(); 
                    if (extras != null)
                    { 
                    	// The cropped image comes back as a bitmap in the data extra, not as a
                    	// file.
                    	Bitmap bmp = extras.getParcelable("data"); 
        
                    	if(null != bmp)
                    	{
	            			// Falls back to cameraFile only when no earlier save set a path; it is
	            			// overwritten below with the new file's path either way.
	            			if(picFilePath.isEmpty())
	            			{
	            				picFilePath = cameraFile.getAbsolutePath();
	            			}
	            			
							ByteArrayOutputStream baos = null;
							try 
							{
								baos = new ByteArrayOutputStream();
								bmp.compress(CompressFormat.JPEG, 100, baos);
								byte[] tmpJpeg = baos.toByteArray();
								
								// Same save-and-upload steps as uploadImageFromUri, but without
								// subsampling, without showing loadingDialog, and with exceptions
								// ignored.
								String saveDir = getFilesDir().getAbsolutePath();
								saveDir += "/"+String.valueOf(SybeVikApplication.userId)+"/";
								saveDir += picPath+"/";
								
								File f = new File(saveDir);
								if(!f.exists())
								{
									f.mkdirs();
								}
								
								File p = new File(saveDir,generateFileName());
								FileOutputStream fos = new FileOutputStream(p);
								fos.write(tmpJpeg);
								fos.flush();
								fos.close();
								
								picFilePath = p.getAbsolutePath();
								
								HttpRequest httpRequest = new HttpRequest("https://203.0.113.10/app/file/upload/file.shtml" ,true, 1033 ,(byte) 0); 
	     	                    httpRequest.setMultipart(); 
	     	                    
								httpRequest.addParam("objId",String.valueOf(SybeVikApplication.userId)); 
								httpRequest.addParam("fileType",picKind); 
								httpRequest.addFile(p.getName(), picFilePath);
								
	     	                    ApkDownloader.startRequest(httpRequest,getApplicationContext(),this); 
								
	     	                    System.out.println(tmpJpeg.toString());
							}
							catch (Exception e)
							{
								e.getStackTrace();
							}
							finally
							{
								try 
								{
									if(null != baos)
									{
										baos.close();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
                    	}
                    }
            	}
            	
                break;
            } 			
        }
        super.onActivityResult(requestCode,resultCode,data);
	}

    @Override
    public void onClick(View v)
    {
        // Return and done do the same thing: they hand picTypeSerials back under PicTypeArray with
        // result 13 for idCard or 14 otherwise, then finish.
        switch (v.getId())
        {
        	case R.id.menutop_btnreturn: //返回按钮
            {
            	Intent intent =  new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("PicTypeArray", picTypeSerials);
    			intent.putExtras(bundle);
    			
    			if(picKind.equals("idCard"))
    			{
	    			setResult(13, intent);
    			}
    			else
    			{
    				setResult(14, intent);
    			}
    			
    			ActivityCameraSelectPic.this.finish();
                break;
            }
            case R.id.menutop_txtright: //完成
            {
            	Intent intent =  new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("PicTypeArray", picTypeSerials);
    			intent.putExtras(bundle);
    			
    			if(picKind.equals("idCard"))
    			{
	    			setResult(13, intent);
    			}
    			else
    			{
    				setResult(14, intent);
    			}
    			ActivityCameraSelectPic.this.finish();
            	break;
            }
            default:
            	break;
        }
    }

    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Needs the extras PICPATH, PICTITLENAME, PICDELETE and PicTypeArray; a missing bundle,
        // title or list throws below.
        super.onCreate(savedInstanceState);
     
        setContentView(R.layout.activity_cameralayout);
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        picPath = bundle.getString("PICPATH");
        title = bundle.getString("PICTITLENAME");
        deletable = bundle.getBoolean("PICDELETE");
        picTypeSerials = (ArrayList<PicTypeSerial>)bundle.getSerializable("PicTypeArray");
        
        systemBarImage = (ImageView)findViewById(R.id.image_systembar_menu_top2);
        if(SybeVikApplication.legacyLayout)
        {
        	systemBarImage.setVisibility(View.GONE);
        }
        
        loadingDialog = new LoadingDialog(this); //加载对话框
        
        // Creates filesDir/userId/picPath/ up front so both save paths can write into it.
        picDir = getFilesDir().getAbsolutePath(); //图片存储目录
        picDir += "/"+String.valueOf(SybeVikApplication.userId)+"/";
        picDir += picPath+"/";
        
        File f = new File(picDir);
        if(!f.exists())
        {
        	f.mkdirs();
        }
        
        photoGrid = (NoScrollBarGridView)this.findViewById(R.id.gridview_cameralayout_grid);
        returnButton = (ImageButton)this.findViewById(R.id.menutop_btnreturn);
        titleView = (TextView)this.findViewById(R.id.menutop_title);
        rightTextView = (TextView)this.findViewById(R.id.menutop_txtright);
        cameraImage = (ImageView)this.findViewById(R.id.imageview_cameralayout);
        attentionText1 = (TextView)this.findViewById(R.id.text_cameralayout_mattersneedattentiondes1);
        attentionText2 = (TextView)this.findViewById(R.id.text_cameralayout_mattersneedattentiondes2);
        attentionText3 = (TextView)this.findViewById(R.id.text_cameralayout_mattersneedattentiondes3);
        searchButton = (ImageButton)findViewById(R.id.menutop_searchbtn);
        searchButton.setVisibility(View.GONE);
        
        titleView.setText(title);
        rightTextView.setText("完成");
        
        // The exact title selects the sample picture, the three hints and picKind. Any other title
        // keeps the layout's hints and an empty picKind.
        if(title.equals("身份证"))
        {
        	cameraImage.setImageResource(R.drawable.idcard);
        	attentionText1.setText("1.身份证清晰可见,不能被遮挡。");
        	attentionText2.setText("2.二代身份证需要完整提交正反面。");
        	attentionText3.setText("3.照片请勿作任何软件处理。");     
        	
        	picKind = "idCard";
        }
        else if(title.equals("驾驶证"))
        {
        	cameraImage.setImageResource(R.drawable.jiashizheng);
        	attentionText1.setText("1.驾驶证清晰可见,不能被遮挡。");
        	attentionText2.setText("2.确保图片完整(不缺边角)。");
        	attentionText3.setText("3.照片请勿作任何软件处理。");
        	
        	picKind = "drivingLicense";
        }  
        
        photoGrid.setOnItemClickListener(this);
        returnButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
                
        gridAdapter = new CameraPhotoAdapter(this);
        gridAdapter.photos.clear();
        // Grid entries are resource ids as strings in list order, followed by the take-photo asset
        // path.
        for( int i = 0;i<picTypeSerials.size();i++)
        {
        	gridAdapter.photos.add(String.valueOf(picTypeSerials.get(i).resourceId));
        }
        
        //末尾为拍照按钮
        gridAdapter.photos.add("android_asset/takephoto.png");
        photoGrid.setAdapter(gridAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Any cell but the last opens the viewer. The last cell opens the photo source popup
        // unless the limit below is reached.
        if(gridAdapter.photos.size() - 1 != position)
        {
        	Intent intent = new Intent(ActivityCameraSelectPic.this,ActivityShowDetailPhotos.class);
        	ArrayList<String> idList = new ArrayList<String>();
        	ArrayList<String> imageUrlList = new ArrayList<String>();
        	
            // The viewer gets parallel lists of download URLs and ids in picTypeSerials order,
            // plus the tapped grid position as its starting index.
            for( int i = 0;i<picTypeSerials.size();i++) //得到所有照片的URL地址
            {
            	String tmpImageUrl = "https://203.0.113.10/app/file/download/file.shtml";
            	tmpImageUrl+="?&resourceId=";
            	tmpImageUrl+=String.valueOf(picTypeSerials.get(i).resourceId);
            	imageUrlList.add(tmpImageUrl);
                idList.add(String.valueOf(picTypeSerials.get(i).resourceId));               
            }
        	
        	Bundle bundle = new Bundle();
        	bundle.putSerializable("ImageUrlList", imageUrlList);
        	bundle.putString("PICTITLENAME", title);
        	bundle.putSerializable("PicIDList", idList);
        	bundle.putInt("PICINDEX", position); //当前点击的照片索引
        	bundle.putBoolean("DELETEPIC", deletable);
        	intent.putExtras(bundle);
			
	        startActivityForResult(intent, 12); //进入照片查看页面
	        return;
        }

    	// Counts grid entries including the take-photo cell. 3 allows two ID card photos and 2
    	// allows one driving licence photo; other kinds keep 3.
    	int maxNumber = 3; //条目数含末尾的拍照按钮
    	
    	if(picKind != "idCard")
    	{
    		if(picKind == "drivingLicense")
        	{
    			maxNumber = 2;
        	}
    	}
        
    	String maxNumberText = "";
        // For example, an ID card grid with two photos plus the take-photo cell has size 3, so
        // another tap only shows the toast. Any kind other than idCard gets the driving licence
        // message.
        if(gridAdapter.photos.size() >= maxNumber) //照片数量已满则提示
        {		
        	if(picKind == "idCard")
        	{
        		maxNumberText = "身份证图片仅需两张";
        		ToastUtil.show(getApplicationContext(), maxNumberText);
        	}
        	else
        	{
        		maxNumberText = "驾驶证图片仅需一张";
        		ToastUtil.show(getApplicationContext(), maxNumberText);
        	}
        	
            return;
        }
        
        //弹出选图窗口并调暗背景
        popupWindow = new AvatarPickerPopup(ActivityCameraSelectPic.this, popupListener);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.5 dims the activity window behind the popup.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        
        popupWindow.showAtLocation((View) findViewById(R.id.layout_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);            
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // The back key does the same as the return button. False is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {

            Intent intent =  new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("PicTypeArray", picTypeSerials);
			intent.putExtras(bundle);
			
			if(picKind.equals("idCard"))
			{
    			setResult(13, intent);
			}
			else
			{
				setResult(14, intent);
			}
			
			ActivityCameraSelectPic.this.finish();
            
        }
        return false;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Pause and resume bracket the analytics page named CameraSelect.
        AnalyticsAgent.onPageEnd("CameraSelect");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        AnalyticsAgent.onPageStart("CameraSelect");
        AnalyticsAgent.onResume(this);
    }
}
