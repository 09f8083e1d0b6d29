/*
 * Adapts the BuiltinPrinter200 driver to the line-printer interface: open obtains a driver through
 * getDeviceInstance and keeps it in mPrinter, write and setImage pass bytes to it, getStatus
 * reports its status, and close releases it. Driver return codes go through errConv into the
 * library's code set, and failed writes store that code in mLastError before throwing IOException.
 * mbufferCnt records whether bytes have gone out since the last write that counts as an eject, and
 * close sends an empty write first when it is set. initCmd builds the setup sequence sent by init
 * from mCodeType, mLineChars and mWidth.
 */
package jp.co.dradania.vx.framework.device.lineprintertools;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import jp.co.dradania.vx.framework.device.BuiltinPrinter200;

public class PrinterDeviceBuiltin200 extends LinePrinterDeviceBase {
    /**
     * System property key read through getPrinterWidth to size the line in getLineChars.
     */
    private static final String PROPERTYE_PRINTER_WIDTH = "dev.printer.width";
    private static final String PRINTER_WIDTH_58 = "";
    private static final String PRINTER_WIDTH_80 = "";

    private static final byte GS = 0x1d;
    private static final byte ESC = 0x1b;
    private static final byte FF = 0x0c;

    private static final byte FS = 0x1c;

    // 内部変数
    private BuiltinPrinter200 mPrinter = null;        // Builtin200プリンタードライバ
    /**
     * Holds only 0 or 1: write sets it to 1 after ordinary data and back to 0 after an empty or
     * eject write, and close uses it to decide whether to send an empty write first.
     */
    private int mbufferCnt = 0;


    /**
     * コンストラクタ.
     * 各インスタンス変数を初期化する。<br>
     *
     */
    public PrinterDeviceBuiltin200() {
        super();

        // 初期化
        mFeedLines = 4;
        mLineChars = new int[1];
        // Zero marks the width as not yet known, so getLineChars reads the system property on its
        // first call instead of here.
        mLineChars[0] = 0;    // 設定プロパティを取得するため初期値固定
    }

    /**
     * 先頭バイトの比較
     * byte[]の先頭バイト列をコマンドと比較します。
     *
     * @param arg1    比較元データ
     * @param command 比較先データ
     * @return 判定結果
     * true：arg1の先頭バイト列がcommandと一致する。
     */
    protected static boolean byteEquals(byte[] arg1, byte[] command) {
        // Prefix test: arg1 {0x1b, 0x4a, 0x10} against command {0x1b, 0x4a} is true, a shorter
        // arg1 is always false, and an empty command matches any arg1.
        if (arg1.length < command.length) {
            return false;
        }
        for (int i = 0; i < command.length; i++) {
            if (arg1[i] != command[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * デバイス戻り値→LPTライブラリ戻り値の変換
     *
     * @param errCode 変換前のエラーコード
     * @return 変換後のエラーコード
     */
    private int errConv(int errCode) {
        // The listed codes pass through unchanged, -201 to -204 collapse to -109, and every other
        // value becomes -117; for example -203 gives -109 and -150 gives -117.
        switch (errCode) {
            case 0:                            // 正常
                return 0;

            case -1:
                return -1;

            case -2:    // 内部エラー
                return -2;

            case -7:
                return -7;

            case -8:				// すでにオープンされている
            case -9:
                return errCode;

            case -103:
            case -104:
            case -105:
            case -106:
            case -108:
            case -112:
                return errCode;

            case -109:				// 接続不可
                return -109;

            case -201:
            case -202:
            case -203:
            case -204:
                return -109;

            case -4:
            case -3:
            case -5:
            case -6:
            case -115:
            case -116:
                return errCode;

            default:                // 上記以外すべて不明エラー
                return -117;
        }
    }

    /**
     * プリンタ幅取得
     * Systemプロパティから、該当モデルのプリンタ幅を取得する。
     *
     * @return プリンタ幅
     */
    private String getPrinterWidth() {
        String width = "";
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection; any
            // failure, such as the class or method not being found, leaves the empty string.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The second argument is the default, so an unset property also yields an empty
            // string.
            width = (String) get.invoke(null, PROPERTYE_PRINTER_WIDTH, "");
        } catch (Exception e) {
        }
        return width;
    }

    /**
     * デバイス固有初期化コマンド取得.
     * プリンタにデバイス固有コマンドを送って、プリンタを使用できるようにする<br>
     *
     * @return コマンドの連続バイト。
     */
    private byte[] initCmd() {
        ByteArrayOutputStream baOut = new ByteArrayOutputStream();
        // 言語設定
        if ((mCodeType == CodeType.CODETYPE_CHINESE)
                                || (mCodeType == CodeType.CODETYPE_TAIWANESE)) {
            // Every language branch starts with two three-byte ESC sequences sharing the command
            // bytes 0x52 and 0x74 and differs only in their argument bytes, followed by FS
            // sequences that depend on the branch.
            baOut.write(ESC);
            baOut.write(0x52);
            baOut.write(0x00);
            baOut.write(ESC);
            baOut.write(0x74);
            baOut.write(0x13);

            baOut.write(FS);    // 漢字ｺｰﾄﾞｾｯﾄ設定
            baOut.write(0x26);
            baOut.write(0x01);

        } else if (mCodeType == CodeType.CODETYPE_JAPANESE) {  // 言語(日本語)設定
            baOut.write(ESC);
            baOut.write(0x52);
            baOut.write(0x08);
            baOut.write(ESC);
            baOut.write(0x74);
            baOut.write(0x01);
            baOut.write(FS);    // 漢字ｺｰﾄﾞｾｯﾄ設定
            baOut.write(0x26);
            baOut.write(0x00);
            baOut.write(FS);    // 漢字なし設定
            baOut.write(0x43);
            baOut.write(0x01);
        } else {
            // Thai, Arabic and all other code types change only the argument of the second ESC
            // sequence, then share the FS trailer written below.
            if (mCodeType == CodeType.CODETYPE_THAI)
            {
                baOut.write(ESC);
                baOut.write(0x52);
                baOut.write(0x00);
                baOut.write(ESC);
                baOut.write(0x74);
                baOut.write(0x1a);
            }
            else if (mCodeType == CodeType.CODETYPE_ARABIC)
            {
                baOut.write(ESC);
                baOut.write(0x52);
                baOut.write(0x00);
                baOut.write(ESC);
                baOut.write(0x74);
                baOut.write(0x32);
            }
            else
            {
                baOut.write(ESC);    // 言語(標準設定)
                baOut.write(0x52);
                baOut.write(0x00);
                baOut.write(ESC);
                baOut.write(0x74);
                baOut.write(0x13);
            }

            baOut.write(FS);    // 漢字未使用設定
            baOut.write(0x2e);
            baOut.write(FS);    // 漢字なし設定
            baOut.write(0x43);
            baOut.write(0x00);
        }

        // モジュール設定
        baOut.write(GS); 				// 文字幅設定
        baOut.write(0x21);
        baOut.write(0x00);
        baOut.write(FS);    				// ラインフィード設定
        baOut.write(0x70);
        baOut.write(0x00);
        baOut.write(0x00);


        // 左マージン設定
        mLeftMargin = 0;
        // No margin is computed until both the line length and mWidth are nonzero, which for
        // mLineChars means getLineChars has run.
        if ((mLineChars[0] != 0) &&
            (mWidth != 0)) {
            int baseWidth = mWidth;
            // Example: mWidth 41 becomes 42, while 42 stays 42.
            baseWidth += baseWidth % 2;    // 偶数に
            if (mLineChars[0] > baseWidth) {
                // Example: 48 characters per line against a rounded width of 42 gives 6 * (48 -
                // 42) = 36; a line no longer than the width leaves the margin at 0.
                mLeftMargin = 6 * (mLineChars[0] - baseWidth);
            }
        }
        // The margin follows as a low byte then a high byte.
        baOut.write(GS);
        baOut.write(0x4c);
        if (mLeftMargin <= 0) {
            baOut.write((byte) 0x00); 	// 左マージン(L)
            baOut.write((byte) 0x00); 	// 左マージン(H)
        }
        else {
            int v = 0;
            // Values from 65535 up are clamped to 255 and 255; below that, 300 is sent as 44 then
            // 1.
            if(65535 <= mLeftMargin){
                baOut.write((byte)255); 	// 左マージン(L) (データサイズあふれ防止)
                 v = 255;
            } else {
                // ByteArrayOutputStream.write(int) keeps only the low eight bits, so each call
                // here adds exactly one byte.
                baOut.write(mLeftMargin % 256); 	// 左マージン(L)
                 v = (mLeftMargin / 256);
            }
            baOut.write(v); 	// 左マージン(H)
        }

        baOut.write(ESC);
        baOut.write(FF);
        return baOut.toByteArray();
    }

    /**
     * デバイス関連付け破棄
     * デバイスとの関連付けを破棄する。<br>
     *
     * @return 0：成功<br>
     * -2：ソフト内のエラー<br>
     * -8：すでにクローズされている<br>
     * -109：未接続<br>
     * -117：その他ドライバエラー
     * @see jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase#close()
     */
    @Override
    public int close() {
        // Closing an instance that was never opened, or is already closed, returns -2 without
        // calling the driver.
        if (mPrinter == null) {
            return -2;    // 内部エラー
        }

        int ret = 0;
        // An empty write is sent only when data went out after the last eject-type write, and the
        // counter is cleared whatever the result.
        if (mbufferCnt > 0) {
            ret = mPrinter.write(new byte[]{});
            ret = errConv(ret);
            mbufferCnt = 0;
        }
        // A flush failure is recorded in mLastError and becomes the return value unless the driver
        // close itself fails, in which case that code wins; example: flush -109 and close 0
        // returns -109.
        if (ret != 0)
            mLastError = ret;
        int retConv = ret;
        ret = mPrinter.close();
        if (ret != 0) {
            retConv = errConv(ret);
        }

        // Cleared even when the driver close fails, so the instance always counts as closed
        // afterwards.
        mPrinter = null;

        return retConv;
    }

    /**
     * 文字コード変換取得
     * 文字コード変換クラスを取得する。
     *
     * @return 文字コード変換クラス
     */
    @Override
    public LinePrinterConvertBase getConverter() {
        // A converter already held in mLinePrinterConvert is returned as it is; otherwise a new
        // ConvertBuiltinPrinter200 is built on each call, with ISO-8859-1 for the default European
        // case.
        LinePrinterConvertBase converter = mLinePrinterConvert;
        if (converter == null) {
            String codeType;        // 漢字コードセット(convert時のUnicode→デバイスコード変換時のコードセット)
            switch (mCodeType) {
                case CODETYPE_CHINESE:
                case CODETYPE_TAIWANESE:
                case CODETYPE_JAPANESE:
                case CODETYPE_THAI:
                case CODETYPE_ARABIC:
                    codeType = "";
                    break;

                default:    // ヨーロッパ版
                    codeType = "ISO-8859-1";
                    break;
            }

            converter = new ConvertBuiltinPrinter200(codeType);
        }

        return converter;
    }

    /**
     * デバイスインスタンス取得
     *
     * @return デバイス
     */
    protected BuiltinPrinter200 getDeviceInstance() {
        // open calls this on every attempt, so each open works with a fresh driver object.
        return new BuiltinPrinter200();
    }

    /**
     * 設定文字数の取得.
     * 1行の印字文字数を取得する。<br>
     *
     * @return 1行の印字文字数
     * @see jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase#getLineChars()
     */
    @Override
    public int[] getLineChars() {
        // Runs only while the entry is still the zero set by the constructor; after that the
        // cached array is returned. An empty property gives 48, a value equal to PRINTER_WIDTH_58
        // gives 32, and any other value gives 48.
        if (mLineChars[0] == 0) {
            // Systemのプロパティからプリンタ幅を取得し、1行の印字文字数に変換する
            String width = getPrinterWidth();
            mLineChars = new int[1];
            if (TextUtils.isEmpty(width)) {
                //初期値
                mLineChars[0] = 48;
            } else {
                if (width.equals(PRINTER_WIDTH_58)) {
                    mLineChars[0] = 32;
                } else {
                    mLineChars[0] = 48;
                }
            }
        }
        return mLineChars;
    }

    /**
     * ステータス取得.
     * サーマルプリンタのステータス情報を取得する。<br>
     *
     * @return 実行結果
     * 0：正常<br>
     * -2：ソフト内のエラー<br>
     * それ以外：ドライバのステータスを変換したエラーコード<br>
     * @see jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase#getStatus()
     */
    @Override
    public int getStatus() {
        int ret;
        // Without an open driver -2 is reported and the driver is not queried.
        if (mPrinter == null) {
            ret = -2;
        }
        else {
            ret = mPrinter.getStatus();
            ret = errConv(ret);
        }
        return ret;
    }

    /**
     * デバイス初期化.
     * プリンタにデバイス固有コマンドを送って、プリンタを使用できるようにする<br>
     * もし、エラーが発生した場合は「mLastError」にエラーコードを設定し、IOExceptionを発生。<br>
     *
     * @see jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase#init()
     */
    @Override
    public void init() throws IOException {
        // Goes through write, so a failure leaves the converted code in mLastError and throws
        // IOException.
        write(initCmd());
    }

    /**
     * デバイス関連付け.
     * デバイスとの関連付けを行う<br>
     *
     * @return 0：成功<br>
     * -8：すでにオープンされている<br>
     * @see jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase#open()
     */
    @Override
    public int open() {
        // If the result is -8 the new driver object is dropped and mPrinter keeps its previous
        // value.
        BuiltinPrinter200 printer = getDeviceInstance();
        int ret = printer.open();
        if (ret != 0) {
            // -8以外のドライバ戻り値は成功として扱う
            if (ret != -8) {
                ret = 0;
            }
        }

        if (ret == 0) {
            mPrinter = printer;
            // A fresh connection starts with nothing pending for close to flush.
            mbufferCnt = 0;
        }
        return ret;
    }

    /**
     * 画像出力.
     * byte[]配列データをデバイスに送信し、画像出力を行う。<br>
     *
     * @param bmpData ビットマップデータ
     * @return 実行結果<br>
     * 0：正常<br>
     * それ以外：「mLastError」のエラーコード（未設定の場合は-2）<br>
     */
    @Override
    public int setImage(byte[] bmpData) {
        try {
            // write may set the counter to 1; restoring the saved value keeps image data from
            // making close send an extra empty write.
            int currentBufferCnt = mbufferCnt;
             write(bmpData);
             mbufferCnt = currentBufferCnt;  // ここではバッファカウントを加算しない。
            return 0;
        } catch (Exception e) {
            // write always sets mLastError before throwing, so the -2 fallback only covers other
            // exceptions raised while mLastError is still 0.
            return mLastError != 0 ? mLastError : -2;
        }
    }

    /**
     * デバイスへの送信処理
     *
     * @param data 送信データ
     * @throws java.io.IOException
     * @see jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase#write(byte[])
     */
    @Override
    public void write(byte[] data) throws IOException {
        // デバイスが開かれているかチェック
        if (mPrinter == null) {
            mLastError = -2;        // 内部エラー
            throw new IOException("The device is not open.");
        }

        // デバイスに送信
        int ret = mPrinter.write(data);

        // errConv never maps a nonzero driver code to 0, so mLastError always holds an error here.
        if (ret != 0) {
            mLastError = errConv(ret);
            throw new IOException("Device connect error.");
        } else {
            byte[] enline = {ESC, 0x4a};
            byte[] enline1 = {ESC, 0x64};

            // An empty write, or data starting with either two-byte sequence, counts as an eject
            // and clears the counter; any other successful write marks data as pending.
            if (data.length == 0 ||
                    byteEquals(data, enline) ||
                    byteEquals(data, enline1)) {
                mbufferCnt = 0;    // 排出成功でカウンター初期化
            } else {
                mbufferCnt = 1;
            }
        }
    }

}
