/*
 * Converts between AWT BufferedImage objects and VideoBuffer frames with three bytes per pixel.
 * bufferedImageToBuffer copies pixels out of the image's raster. bufferToBufferedImage builds an
 * image over the byte array taken from the frame's data buffer.
 */
package fm.liveswitch.java;

import fm.liveswitch.DataBuffer;
import fm.liveswitch.VideoBuffer;
import fm.liveswitch.VideoFormat;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class ImageUtility
{
	public static fm.liveswitch.VideoBuffer bufferedImageToBuffer(BufferedImage bufferedImage) throws Exception
	{
		int width = bufferedImage.getWidth();
		int height = bufferedImage.getHeight();
		WritableRaster raster = bufferedImage.getRaster();
		int bufferOffset = raster.getDataBuffer().getOffset();
		byte[] data;
		// Byte rasters are cloned so that the VideoBuffer does not share the image's array.
		if (raster.getDataBuffer() instanceof DataBufferByte)
		{
			DataBufferByte dataBuffer = ((DataBufferByte)raster.getDataBuffer());
			data = dataBuffer.getData().clone();
		}
		else if (raster.getDataBuffer() instanceof DataBufferInt)
		{
			DataBufferInt dataBuffer = ((DataBufferInt)raster.getDataBuffer());
			int[] stuff = dataBuffer.getData();
			data = new byte[stuff.length * 3];
			// Each packed int becomes three bytes taken from bits 16–23, 8–15 and 0–7, and any top
			// byte is dropped; 0x00112233 gives 0x11, 0x22, 0x33.
			for (int i = 0; i < stuff.length; i++)
			{
				data[(i * 3) + 0] = (byte)((stuff[i] & 0x00FF0000) >> 16);
				data[(i * 3) + 1] = (byte)((stuff[i] & 0x0000FF00) >> 8);
				data[(i * 3) + 2] = (byte)(stuff[i] & 0x000000FF);
			}
			// The raster offset counts ints, so it is scaled to the matching byte position.
			bufferOffset = bufferOffset * 3;
		}
		else
		{
			throw new Exception("bufferedImage's raster must have a dataBuffer of type DataBufferByte or DataBufferInt.");
		}

		fm.liveswitch.DataBuffer buffer = fm.liveswitch.DataBuffer.wrap(data, bufferOffset, data.length);
		// Only TYPE_3BYTE_BGR is labelled BGR; every other accepted image, including the unpacked
		// int rasters, is labelled RGB.
		fm.liveswitch.VideoFormat format = (bufferedImage.getType() == BufferedImage.TYPE_3BYTE_BGR) ? fm.liveswitch.VideoFormat.getBgr() : fm.liveswitch.VideoFormat.getRgb();
		return new fm.liveswitch.VideoBuffer(width, height, buffer, format);
	}

	public static BufferedImage bufferToBufferedImage(fm.liveswitch.VideoBuffer buffer)
	{
		int width = buffer.getWidth(), height = buffer.getHeight();
		fm.liveswitch.DataBuffer dataBuffer = buffer.getDataBuffer();

		int stride = buffer.getStride();
		byte[] bytes = dataBuffer.toArray();
		int offset = dataBuffer.getIndex();
		int size = dataBuffer.getLength();

		// A zero stride means rows are tightly packed: a frame 640 pixels wide gives 1920 bytes
		// per row.
		if (stride == 0) {
			stride = width * 3;
		}

		// Band offsets place red, green and blue within each pixel: 0,1,2 for RGB, and 2,1,0 for
		// any other format, which is read as BGR.
		int[] bandOffsets = buffer.getFormat() == fm.liveswitch.VideoFormat.getRgb() ? new int[]{0,1,2} : new int[]{2,1,0};
		ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, java.awt.image.DataBuffer.TYPE_BYTE);
		WritableRaster raster = Raster.createWritableRaster(new ComponentSampleModel(java.awt.image.DataBuffer.TYPE_BYTE, width, height, 3, stride, bandOffsets), new DataBufferByte(bytes, size, offset), null);
		return new BufferedImage(cm, raster, true, null);
	}
}
