/*
 * Reads the structure of GIF data into a RenderState without decoding pixels: the screen size, the
 * global color table, the loop count, and each frame's position, size, delay, disposal and color
 * table. setData or setBuffer resets state and installs a little-endian, read-only view at
 * position 0. parseHeader then reads the header and walks the blocks to the trailer. Every reader
 * shares rawData's position and records failure by setting header.cursor nonzero. Loops test this
 * through hasError and stop early.
 */
package ads.splash.data;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class GifHeaderParser {
    /**
     * A sub-block length byte is at most 255, so this size holds any single sub-block.
     */
    private static final int MAX_BLOCK_SIZE=256;

    public final byte[] block=new byte[MAX_BLOCK_SIZE];
    public int blockSize=0;

    public ByteBuffer rawData;
    public RenderState header;

    /**
     * Reads the six-byte signature and checks only its "GIF" prefix, not the version.
     */
    private void readHeader(){
        String id="";
        for(int i=0;i<6;i++){
            id+=(char) readByte();
        }
        if(!id.startsWith("GIF")) {
            header.cursor=1;
            return;
        }
        // Fills header.dirty with the global color table flag and header.bufferHeight with its
        // entry count, which the next check uses.
        readLogicalScreenDescriptor();
        if(header.dirty && !hasError()){
            header.pixels=readColorTable(header.bufferHeight);
            // readColorTable allocates 256 entries, so a byte index from 0 to 255 stays in range;
            // on short data it returns null and sets the error.
            if(!hasError())
                header.offsetY=header.pixels[header.bufferWidth];
        }
    }

    private void skipExtension(){
        readByte();
        skipSubBlocks();
    }

    /**
     * Reads a graphic control extension: the size byte, packed flags, delay, one index byte and
     * the terminator.
     */
    private void readGraphicControl(){
        readByte();
        int packedFields=readByte();
        // Bits 2 to 4 hold the disposal method; 0 is stored as 1.
        header.currentFrame.alpha=(packedFields & 0x1C) >> 2;
        if(header.currentFrame.alpha==0)
            header.currentFrame.alpha=1;
        header.currentFrame.enabled=(packedFields & 0x01)!=0;

        // The delay is in hundredths of a second. Values below 2 become 10, then the value is
        // multiplied by 10 to get milliseconds: a delay of 5 gives 50 and a delay of 0 gives 100.
        int delayInMills=readShort();
        if(delayInMills<2)
            delayInMills=10;
        header.currentFrame.sourceHeight=delayInMills*10;
        header.currentFrame.marginRight=readByte();
        readByte();
    }

    /**
     * Reads a size byte and jumps that far, stopping at the zero-size terminator. A jump past the
     * end throws and is swallowed, ending the skip without marking an error.
     */
    private void skipSubBlocks(){
        int blockSize;
        try {
            do {
                blockSize = readByte();
                ((Buffer) rawData).position(rawData.position() + blockSize);
            } while (blockSize > 0);
        }catch(Exception ignored){
        }
    }

    /**
     * A new RenderState drops every result of the previous parse.
     */
    private void reset(){
        rawData=null;
        Arrays.fill(block,(byte)0);
        header=new RenderState();
        blockSize=0;
    }

    /**
     * Reads two bytes little-endian as a signed short.
     */
    private int readShort(){
        return rawData.getShort();
    }

    /**
     * Reads an image descriptor: four shorts for position and size, then the packed byte.
     */
    private void readFrame(){
        header.currentFrame.marginBottom=readShort();
        header.currentFrame.paddingTop=readShort();

        header.currentFrame.paddingLeft=readShort();
        header.currentFrame.sampleCount=readShort();

        // Example: packed 0x85 gives a local table of 2^(5+1) = 64 colors with interlace off.
        int packedFields=readByte();
        //判断是否有局部颜色表
        boolean localColorTableFlag=(packedFields & 0x80)!=0;
        //读取局部颜色表的大小
        int numOfLocalPaletteColors=(int) Math.pow(2,((packedFields & 0x07)+1));
        header.currentFrame.locked=((packedFields & 0x40)!=0);

        if(localColorTableFlag){
            header.currentFrame.sizes=readColorTable(numOfLocalPaletteColors);
        }else{
            header.currentFrame.sizes=null;
        }
        // Records the offset just after any local table, where the image data starts.
        // skipExtension then passes its code-size byte and sub-blocks, and the frame counts only
        // if that skip succeeds.
        header.currentFrame.sourceWidth=rawData.position();

        //skip over image data...
        skipExtension();
        if(hasError())
            return;

        header.frameCount+=1;
        header.frames.add(header.currentFrame);
    }

    /**
     * Walks the NETSCAPE sub-blocks. One whose first byte is 1 carries the loop count in its next
     * two bytes, little-endian: 1, 0x03, 0x00 gives 3. A count of 0 is stored as -1.
     */
    private void readApplicationExtension(){
        do {
            readBlock();
            if (block[0] == 1) {
                int loopCount = ((block[1] & 0xFF) | (block[2] & 0xFF) << 8);
                header.flags = loopCount;
                if (header.flags == 0) {
                    header.flags = -1;
                }
            }
        }while(blockSize>0 && !hasError());
    }

    private void readLogicalScreenDescriptor(){
        header.width=readShort();
        header.height=readShort();
        int packedFields=readByte();
        header.dirty=(packedFields & 0x80)!=0;
        // Example: packed 0xF7 sets the global table flag and gives 2^(7+1) = 256 entries.
        header.bufferHeight=(int)Math.pow(2,(packedFields & 0x07)+1);

        header.bufferWidth=readByte();
        header.stride=readByte();
    }

    /**
     * On any failure this sets cursor to 1 and returns 0, so callers keep going and find the error
     * through hasError.
     */
    private int readByte(){
        int b;
        try {
            b = (rawData.get() & 0xFF);
        }catch(Throwable e){
            header.cursor=1;
            b=0;
        }
        return b;
    }

    private void readAllFrames(){
        readFrames(Integer.MAX_VALUE);
    }

    private boolean hasError(){
        return header.cursor!=0;
    }

    /**
     * blockSize is at most 255, so one sub-block always fits the 256-byte block array. A sub-block
     * longer than the data left sets cursor to 1.
     */
    private int readBlock(){
        blockSize=readByte();
        int index=0;
        //当前数据块有效数据
        if(blockSize>0){
            int count;
            while(index<blockSize){
                count=blockSize-index;
                //将缓冲区中的数据读入到字节数组中
                //数据范围：将从此缓冲区的当前位置开始，读取给定的必要数据
                try {
                    rawData.get(block,index,count);
                }catch(Exception e){
                    header.cursor=1;
                    break;
                }
                index+=count;
            }
        }
        return index;
    }

    /**
     * After setData(null) this throws, because rawData is null. An error already recorded returns
     * the header unparsed.
     */
    public RenderState parseHeader(){
        if(rawData==null){
            throw new IllegalStateException("You must call setData() before parseHeader()");
        }

        if(hasError()){
            return header;
        }

        readHeader();
        if(!hasError()){
            readAllFrames();
            if(header.frameCount<0){
                header.cursor=1;
            }
        }

        return header;

    }

    /**
     * The read-only view shares content but has its own position, so the caller's buffer keeps its
     * position. Reading starts at 0 whatever that position is. Little-endian order matches GIF's
     * multi-byte fields.
     */
    public GifHeaderParser setBuffer(ByteBuffer buffer){
        reset();
        //创建只读缓冲区
        rawData= buffer.asReadOnlyBuffer();
        //重置指针为0
        ((Buffer) rawData).position(0);
        //设置为小端字节序
        rawData.order(ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Null data leaves no buffer and sets cursor to 2, so a later parseHeader throws.
     */
    public GifHeaderParser setData(byte[] data){
        if(data!=null)
            setBuffer(ByteBuffer.wrap(data));
        else{
            rawData=null;
            //设置错误码
            header.cursor=2;
        }

        return this;
    }

    /**
     * Loops until the trailer byte, an error, or frameCount passing maxFrames.
     */
    private void readFrames(int maxFrames){
        boolean end=false;
        int blockLength;
        while (!end && !hasError() &&header.frameCount<=maxFrames) {
            int code = readByte();
            switch (code) {
                // 0x21 starts an extension whose label picks the handler: F9 graphic control, FF
                // application, and 01, FE or any other label is skipped.
                case 0x21:
                    blockLength=readByte();
                    switch(blockLength){
                        case 0xF9:
                            header.currentFrame=new MetricsInfo();
                            readGraphicControl();
                            break;
                        case 0x01:
                            skipSubBlocks();
                            break;
                        case 0xFF:
                            String appid="";
                            readBlock();
                            for(int i=0;i<11;i++){
                                appid+=(char)block[i];
                            }
                            if("NETSCAPE2.0".equals(appid)){
                                readApplicationExtension();
                            }else
                                skipSubBlocks();
                            break;
                        case 0xFE:
                            skipSubBlocks();
                            break;
                        default:
                            skipSubBlocks();
                            //ignore
                            break;
                    }
                    break;
                // 0x2C starts an image; a MetricsInfo is created only if no graphic control has
                // set one yet.
                case 0x2C:
                    if(header.currentFrame==null)
                        header.currentFrame = new MetricsInfo();
                    readFrame();
                    break;
                case 0x3B:
                    //整个GIF文件以一个结束字符结束。
                    end=true;
                    break;
                // Any other byte at block level is treated as malformed data.
                default:
                    header.cursor=1;
                    break;
            }
        }
    }

    /**
     * Reads 3 × ncolors bytes and packs each RGB triple as opaque ARGB. For example, 0x12, 0x34,
     * 0x56 gives 0xFF123456. Entries past ncolors stay 0. Too little data returns null and sets
     * cursor to 1.
     */
    private int[] readColorTable(int ncolors){
        int nbytes=3*ncolors;
        int[] tab=null;
        byte[] c=new byte[nbytes];
        try {
            rawData.get(c);
            tab=new int[256];
            for(int i=0,j=0;i<ncolors;i++){
                int r=c[j++] & 0xFF;
                int g=c[j++] & 0xFF;
                int b=c[j++] & 0xFF;

                tab[i]=0xff<<24 | r<<16 | g<<8 | b;
            }

        }catch(Exception e){
            Log.isLoggable("GifHeaderParser",Log.DEBUG);
            header.cursor=1;
        }
        return tab;
    }
}
