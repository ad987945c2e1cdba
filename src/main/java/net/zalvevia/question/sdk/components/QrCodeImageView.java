/*
 * Weex "qr-code-image" image component that draws a QR code for the text in its qrCodeContent
 * prop. Each prop change encodes the text with ZXing into a bit matrix and paints it into an ARGB
 * bitmap. The bitmap then goes through a JPEG byte round trip, and the decoded copy is set on the
 * host ImageView.
 */
package net.zalvevia.question.sdk.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.alibaba.weex.plugin.annotation.WeexComponent;
import com.google.common.collect.Maps;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;

@WeexComponent(names = { "qr-code-image" })
public class QrCodeImageView extends WXImage {


    public QrCodeImageView(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public QrCodeImageView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @WXComponentProp(name = "qrCodeContent")
    public void setQrCodeContent(String qrCodeContent) {
        WXLogUtils.i("QrCodeContent:" + qrCodeContent);
        try {
            // 400 is the requested size; the matrix's own width and height are read back below and
            // used for the pixel buffer.
            int width = 400;
            int height = 400;
            //二维码的图片格式
            BarcodeFormat format = BarcodeFormat.QR_CODE;
            Map<EncodeHintType, Object> hints = Maps.newHashMap();

            //该参数显示的是二维码排版期间白边的宽度，而实际生成二维码的空白边宽度是根据contents的长度决定的。
            hints.put(EncodeHintType.MARGIN, 0);
            //该参数可设置的范围[L(7%),M,Q,H(30%)]。指定纠错等级 ,纠错级别L 7%、M 15%、Q 25%、H 30% 达到纠错用
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix data = writer.encode(qrCodeContent, format, width, height, hints);
            int w = data.getWidth();
            int h = data.getHeight();
            // Pixels are row-major with stride w: for w = 400, the pixel at x 5, y 2 lands at
            // index 2 * 400 + 5 = 805. Set bits become opaque black and the rest opaque white.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = data.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            //创建Bitmap
            Bitmap map = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            map.setPixels(pixels, 0, w, 0, 0, w, h);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting; the bitmap that reaches the view is the one
            // decoded from these bytes, not map.
            map.compress(Bitmap.CompressFormat.JPEG, 100, bo);
            byte[] b = bo.toByteArray();


            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

            ImageView hostView = getHostView();
            // If the host view is not created yet, the method ends without setting an image, and
            // nothing keeps it for later.
            if (hostView != null) {
                hostView.setImageBitmap(bitmap);
            }
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }


    }



}
