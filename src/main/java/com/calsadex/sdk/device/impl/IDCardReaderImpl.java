/*
 * Wraps a remote IIDCardReader service for a card reader: open, close, cancle and the raw
 * getCardInfo(byte[]) forward to the binder and map any exception to -1. The no-argument
 * getCardInfo fetches the raw record into a 2048-byte buffer, swaps each byte pair, slices fixed
 * ranges out, and decodes each slice from UTF-16 into the fields of an IDCardInfo, with the sex
 * and nation codes mapped to literal strings. readCard waits for a card on a single worker thread
 * and reports the wait result on the main thread through the listener.
 */
package com.calsadex.sdk.device.impl;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.calsadex.android.util.StringUtil;
import com.calsadex.sdk.device.aidl.IIDCardReader;
import com.calsadex.sdk.device.card.IDCardReader;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IDCardReaderImpl extends IDCardReader {

    private DeviceManagerImpl mHolder;

    private String TAG = "CPos" + IDCardReaderImpl.class.getSimpleName();

    private IIDCardReader mIDCard = null;

    /**
     * A single thread serializes every readCard wait submitted through this object.
     */
    ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(1);

    /**
     * Bound to the main looper so listener results from readCard are delivered on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public IDCardReaderImpl(DeviceManagerImpl holder) {
        mHolder = holder;

        mIDCard = IIDCardReader.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int open(byte[] szParam, int nBaudrate) {
        int nret = -1;
        try {
            nret = mIDCard.open(szParam, nBaudrate);
        } catch (Exception e) {
        }
        return nret;
    }

    @Override
    public int close() {
        int nret = -1;
        try {
            nret = mIDCard.close();
        } catch (Exception e) {
        }
        return nret;
    }

    @Override
    public int getCardInfo(byte[] rawData) {
        int nret = -1;
        try {
            nret = mIDCard.getCardInfo(rawData);
            return nret;
        } catch (Exception e) {
        }
        return nret;
    }

    /**
     * Decodes a string of hex digit pairs into bytes and then into text as UTF-16, which Java
     * reads as big-endian when there is no byte-order mark; for example "004100420043" gives bytes
     * 00 41 00 42 00 43 and the text "ABC". An odd-length input drops its last digit because the
     * length is halved with integer division, and a non-hex pair throws NumberFormatException.
     */
    public String ucs2Hex2String(String ucs2hex) throws UnsupportedEncodingException {

        // ucs2hex是一串表示 Unicode字符的 16进制数串
        // 每两个16进制字符解析为一个字节
        byte[] bs = new byte[ucs2hex.length() / 2];

        int i;
        for (i = 0; i < bs.length; i++) {
            // Pair i covers characters 2i and 2i+1, so i = 1 on "004100" parses "41" to 0x41.
            bs[i] = (byte) Integer.parseInt(ucs2hex.substring(i * 2, i * 2 + 2), 16);
        }

        // 按照 UTF-16 编码获取字符串
        return new String(bs, "utf-16");
    }

    @Override
    public IDCardInfo getCardInfo() {
        try {
            // Fixed 2048-byte buffer; a reported length above 2048 makes the arraycopy below throw
            // and the method return null.
            byte[] data = new byte[2048];
            int nret = mIDCard.getCardInfo(data);
            // Zero or a negative result from the service means no record, and null is returned.
            if (nret > 0) {
                // Copies only the bytes the service reported, so cardInfo.data has exactly nret
                // bytes.
                byte[] info = new byte[nret];
                System.arraycopy(data, 0, info, 0, nret);
                IDCardInfo cardInfo = new IDCardInfo();
                cardInfo.data = info;

                String text = "";
                byte[] bytes = new byte[256];
                // Swaps every byte pair of the 256 bytes that start at offset 14 of the record,
                // turning little-endian UTF-16 units into the big-endian order ucs2Hex2String
                // expects; for example record bytes 14 and 15 holding 41 00 become bytes[0] and
                // bytes[1] holding 00 41. The highest index read is 2*127+1+14 = 269, so a record
                // shorter than 270 bytes throws here and the method returns null.
                for (int i = 0; i < 128; i++) {
                    bytes[2 * i] = info[2 * i + 1 + 14];
                    bytes[2 * i + 1] = info[2 * i + 14];
                }

                // Each field below is taken as a range of the swapped buffer, rendered to hex by
                // StringUtil.toHexString and then decoded back to text by ucs2Hex2String.
                cardInfo.name = StringUtil.toHexString(bytes, 0, 30, false);
                cardInfo.name = ucs2Hex2String(cardInfo.name);

                // bytes[31] holds record byte 44, the low byte of the two-byte unit at record
                // offsets 44 and 45; the value 49, the code of the character '1', selects the
                // first literal and any other value selects the second.
                if (bytes[31] == 49) {
                    cardInfo.sex = "男";
                } else {
                    cardInfo.sex = "女";
                }
                text = StringUtil.toHexString(bytes, 36, 52, false);
                text = ucs2Hex2String(text);
                cardInfo.brithDay = text;
                text = StringUtil.toHexString(bytes, 52, 122, false);
                text = ucs2Hex2String(text);
                cardInfo.address = text;
                text = StringUtil.toHexString(bytes, 122, 158, false);
                text = ucs2Hex2String(text);
                cardInfo.idCardNo = text;
                text = StringUtil.toHexString(bytes, 158, 188, false);
                text = ucs2Hex2String(text);
                cardInfo.sina = text;
                text = StringUtil.toHexString(bytes, 188, 204, false);
                text = ucs2Hex2String(text);
                cardInfo.startTime = text;
                text = StringUtil.toHexString(bytes, 204, 220, false);
                text = ucs2Hex2String(text);
                cardInfo.endTime = text;
                // The nation slice must decode to a decimal number; anything else makes
                // Integer.valueOf throw, and the whole method returns null rather than a partly
                // filled record.
                text = StringUtil.toHexString(bytes, 32, 36, false);
                text = ucs2Hex2String(text);
                int nationInt = Integer.valueOf(text);
                String charNation = "";
                // Codes 1 to 56 and 97 map to their literals; every other number, including 0 and
                // 57 to 96, falls to the default literal.
                switch (nationInt) {
                    case 1:
                        charNation = "汉";
                        break;
                    case 2:
                        charNation = "蒙古";
                        break;
                    case 3:
                        charNation = "回";
                        break;
                    case 4:
                        charNation = "藏";
                        break;
                    case 5:
                        charNation = "维吾尔";
                        break;
                    case 6:
                        charNation = "苗";
                        break;
                    case 7:
                        charNation = "彝";
                        break;
                    case 8:
                        charNation = "壮";
                        break;
                    case 9:
                        charNation = "布依";
                        break;
                    case 10:
                        charNation = "朝鲜";
                        break;
                    case 11:
                        charNation = "满";
                        break;
                    case 12:
                        charNation = "侗";
                        break;
                    case 13:
                        charNation = "瑶";
                        break;
                    case 14:
                        charNation = "白";
                        break;
                    case 15:
                        charNation = "土家";
                        break;
                    case 16:
                        charNation = "哈尼";
                        break;
                    case 17:
                        charNation = "哈萨克";
                        break;
                    case 18:
                        charNation = "傣";
                        break;
                    case 19:
                        charNation = "黎";
                        break;
                    case 20:
                        charNation = "傈僳";
                        break;
                    case 21:
                        charNation = "佤";
                        break;
                    case 22:
                        charNation = "畲";
                        break;
                    case 23:
                        charNation = "高山";
                        break;
                    case 24:
                        charNation = "拉祜";
                        break;
                    case 25:
                        charNation = "水";
                        break;
                    case 26:
                        charNation = "东乡";
                        break;
                    case 27:
                        charNation = "纳西";
                        break;
                    case 28:
                        charNation = "景颇";
                        break;
                    case 29:
                        charNation = "柯尔克孜";
                        break;
                    case 30:
                        charNation = "土";
                        break;
                    case 31:
                        charNation = "达斡尔";
                        break;
                    case 32:
                        charNation = "仫佬";
                        break;
                    case 33:
                        charNation = "羌";
                        break;
                    case 34:
                        charNation = "布朗";
                        break;
                    case 35:
                        charNation = "撒拉";
                        break;
                    case 36:
                        charNation = "毛南";
                        break;
                    case 37:
                        charNation = "仡佬";
                        break;
                    case 38:
                        charNation = "锡伯";
                        break;
                    case 39:
                        charNation = "阿昌";
                        break;
                    case 40:
                        charNation = "普米";
                        break;
                    case 41:
                        charNation = "塔吉克";
                        break;
                    case 42:
                        charNation = "怒";
                        break;
                    case 43:
                        charNation = "乌孜别克";
                        break;
                    case 44:
                        charNation = "俄罗斯";
                        break;
                    case 45:
                        charNation = "鄂温克";
                        break;
                    case 46:
                        charNation = "德昂";
                        break;
                    case 47:
                        charNation = "保安";
                        break;
                    case 48:
                        charNation = "裕固";
                        break;
                    case 49:
                        charNation = "京";
                        break;
                    case 50:
                        charNation = "塔塔尔";
                        break;
                    case 51:
                        charNation = "独龙";
                        break;
                    case 52:
                        charNation = "鄂伦春";
                        break;
                    case 53:
                        charNation = "赫哲";
                        break;
                    case 54:
                        charNation = "门巴";
                        break;
                    case 55:
                        charNation = "珞巴";
                        break;
                    case 56:
                        charNation = "基诺";
                        break;
                    case 97:
                        charNation = "其他";
                        break;
                    default:
                        charNation = "未知";
                        break;

                }
                cardInfo.nation = charNation;
                // The photo is read from a fixed file path rather than from the returned record;
                // BitmapFactory.decodeFile gives null when that file is missing or undecodable,
                // leaving bitmap null while the other fields are still returned.
                cardInfo.bitmap = BitmapFactory.decodeFile("/sdcard/wltlib/zp.bmp");
                return cardInfo;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure in the remote call, slicing or decoding lands here and is reported only
            // as null.
            return null;
        }
    }

    @Override
    public int cancle() {
        int nret = -1;
        try {
            nret = mIDCard.cancle();
        } catch (Exception e) {
        }
        return nret;
    }

    /**
     * Waits run one at a time on the single pool thread, so a second call queues behind the first.
     * The result is delivered on the main thread. If waitForCard throws, the listener gets -1.
     */
    @Override
    public void readCard(final int nTimeout, final OnIDCardListener listener) {

        mFixedThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                int ret = -1;
                try {
                    // Runs on the pool thread, so a long wait never blocks the caller of readCard.
                    ret = mIDCard.waitForCard(nTimeout);
                } catch (Exception e) {
                }
                // Copied to a final local so the main-thread Runnable can capture it.
                final int result = ret;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A null listener is allowed; the wait still runs but its result is
                        // discarded.
                        if (listener != null) {
                            listener.onNotify(result);
                        }
                    }
                });

            }
        });
    }
}
