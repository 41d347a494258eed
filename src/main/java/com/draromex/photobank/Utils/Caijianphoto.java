package com.draromex.photobank.Utils;

import android.app.Activity;
import android.os.Environment;

import com.lancewu.imagepicker.ImagePicker;
import com.lancewu.imagepicker.OnImagePickerCallback;

import java.io.File;

/**
 * Static helper only, with no state of its own.
 */
public class Caijianphoto {

    /**
     *
     * 裁剪图片
     * @param activity   activity
     * @param photopath  原图片路径
     * @param aspectx   水平比例
     * @param aspecty   垂直比例
     * @param outputSizex 输出图片的宽度
     * @param outputSizey 输出图片的高度
     * @param onImagePickerCallback  剪切后的回调
     *
     */


    public static void caijian(Activity activity, String photopath,int aspectx,int aspecty,int outputSizex,int outputSizey,OnImagePickerCallback onImagePickerCallback) {
        //定义裁剪配置
        ImagePicker.CropConfigBuilder cropConfigBuilder = new ImagePicker.CropConfigBuilder()
                .aspect(aspectx, aspecty)                   //截取比例
                .faceDetection(false)                  //不需要人脸检测
                .inputFile(new File(photopath))         //要裁剪的原图路径
                .outputFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "photo"))     //dir+name：文件路径
                .outputSize(outputSizex, outputSizey);                //输出尺寸

        // Every call writes to the same output file named photo at the external storage root; for
        // example aspect 1,1 with output size 400,400 gives a square crop.
        new ImagePicker.Builder(activity)
                .withCrop(cropConfigBuilder)                     //开启裁剪
                .build()             //创建图像裁剪对象
                .pick(onImagePickerCallback);

    }

}
