package jp.co.dradania.vx.framework.device.lineprintertools;

import java.io.ByteArrayOutputStream;

/**
 * UP-400プリンタの共通部分 (SerialUp400, LanUp400, PrinterDeviceUp400)
 */
public abstract class DeviceUp400 extends LinePrinterDeviceBase {

  // 制御コード
  private static final byte ESC = 0x1b;
  private static final byte GS = 0x1d;
  private static final byte FS = 0x1c;

  // クラス初期化
  public DeviceUp400() {
    mFeedLines = 5;         // フィード行数
    mLineChars = new int[2];
    // initCmd compares this standard width with mWidth to compute the left margin.
    mLineChars[0] = 44;    // 1行の半角文字数(標準)
    mLineChars[1] = 64;    // 1行の半角文字数
  }

  /**
   * ESC '@' is written first because it resets the printer. Any setting placed before it would
   * be undone.
   */
  protected byte[] initCmd() {
    ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();
    
    // イニシャライズ ESC '@'
    dataBuf.write(ESC); dataBuf.write('@');

    // 印刷領域設定 GS 'P' #dx #dy
    dataBuf.write(GS); dataBuf.write('P'); dataBuf.write(0x00); dataBuf.write(0x00);

    // アライメントモード GS 'a' #aln
    dataBuf.write(GS); dataBuf.write('a'); dataBuf.write(0x00);

    // 漢字モード設定コマンド(中国語・台湾語は FS '&'、それ以外は FS '.')
    int kanjiModeCmd = '.';
    
    // Only Chinese and Taiwanese select FS '&'. Every other code type ends with FS '.'. These
    // branches must follow the same mCodeType values as the encodings in getConverter.
    if (mCodeType == LinePrinterDeviceBase.CodeType.CODETYPE_CHINESE
        || mCodeType == LinePrinterDeviceBase.CodeType.CODETYPE_TAIWANESE) {
      // 国際文字選択 ESC 'R' #n
      dataBuf.write(ESC); dataBuf.write('R'); dataBuf.write(0x00);

      // コードページ選択 ESC 't' #n
      dataBuf.write(ESC); dataBuf.write('t'); dataBuf.write(0x13);

      // 漢字コード体系選択 FS 'C' #n
      dataBuf.write(FS); dataBuf.write('C'); dataBuf.write(0x00);

      kanjiModeCmd = '&';

    } else if (mCodeType == LinePrinterDeviceBase.CodeType.CODETYPE_JAPANESE) {
      // 国際文字選択 ESC 'R' #n
      dataBuf.write(ESC); dataBuf.write('R'); dataBuf.write(0x08);

      // コードページ選択 ESC 't' #n
      dataBuf.write(ESC); dataBuf.write('t'); dataBuf.write(0x01);

      // 漢字コード体系選択 FS 'C' #n
      dataBuf.write(FS); dataBuf.write('C'); dataBuf.write(0x01);

    } else if (mCodeType == LinePrinterDeviceBase.CodeType.CODETYPE_THAI) {
      // 国際文字選択 ESC 'R' #n
      dataBuf.write(ESC); dataBuf.write('R'); dataBuf.write(0x00);

      // コードページ選択 ESC 't' #n
      dataBuf.write(ESC); dataBuf.write('t'); dataBuf.write(0x1a);

    } else if (mCodeType == LinePrinterDeviceBase.CodeType.CODETYPE_ARABIC) {
      // 国際文字選択 ESC 'R' #n
      dataBuf.write(ESC); dataBuf.write('R'); dataBuf.write(0x00);

      // コードページ選択 ESC 't' #n
      dataBuf.write(ESC); dataBuf.write('t'); dataBuf.write(0x32);

    } else {
      // 国際文字選択 ESC 'R' #n
      dataBuf.write(ESC); dataBuf.write('R'); dataBuf.write(0x00);

      // コードページ選択 ESC 't' #n
      dataBuf.write(ESC); dataBuf.write('t'); dataBuf.write(0x13);
    }

    // 漢字モード設定 FS '&' / FS '.'
    dataBuf.write(FS); dataBuf.write(kanjiModeCmd);

    // 文字サイズ変更 GS '!' #n
    dataBuf.write(GS); dataBuf.write('!'); dataBuf.write(0x00);

    // エンファシスオン／オフ ESC 'E' #n
    dataBuf.write(ESC); dataBuf.write('E'); dataBuf.write(0x00);

    // アンダーラインオン／オフ ESC '-' #n
    dataBuf.write(ESC); dataBuf.write('-'); dataBuf.write(0x00);

    // 文字ピッチ変更 GS 'B' #m
    dataBuf.write(GS); dataBuf.write('B'); dataBuf.write(0x00);

    // 左マージン補正
    mLeftMargin = 0;
    // The margin stays 0 when either width is unset (0), or when the standard line is not wider
    // than mWidth.
    if (mLineChars[0] != 0 && mWidth != 0) {
      if (mLineChars[0] > mWidth) {
        // Example: with mLineChars[0] = 44 and mWidth = 40, the margin is (44 - 40) / 2 = 2,
        // then 2 * 13 = 26. The result is stored in the field mLeftMargin as well as sent to the
        // printer.
        mLeftMargin = (mLineChars[0] - mWidth) / 2;
        mLeftMargin *= 13;
      }
    }
    /* 左マージン設定 GS 'L' #nl #nh */
    dataBuf.write(GS); dataBuf.write('L');
    if (mLeftMargin <= 0) {
      dataBuf.write(0x00); dataBuf.write(0x00);
    } else if (0x0000FFFF <= mLeftMargin) {
      dataBuf.write(0xFF); dataBuf.write(0xFF);
    } else {
      // 左マージン = (nL + nH * 256)
      // 左マージンに有効な値 = 0 - 65535
      dataBuf.write(mLeftMargin % 256);
      // Sent low byte first. Example: 300 is sent as 300 % 256 = 44, then 300 / 256 = 1.
      dataBuf.write(mLeftMargin / 256);
    }

    // 改行量設定 ESC 'M' #n
    dataBuf.write(ESC); dataBuf.write('M'); dataBuf.write(0x00);

    return dataBuf.toByteArray();
  }

  @Override
  public LinePrinterConvertBase getConverter() {

    // A converter is built from mCodeType only when mLinePrinterConvert is null. The new one is
    // returned but not stored in the field here.
    LinePrinterConvertBase converter = mLinePrinterConvert;
    if (converter == null) {

      // 文字エンコード方式
      String encoding = "ISO-8859-1";

      // The encoding must match the code page chosen for the same mCodeType in initCmd.
      switch (mCodeType) {
      case CODETYPE_CHINESE:
        encoding = "GB2312";
        break;

      case CODETYPE_TAIWANESE:
        encoding = "BIG5";
        break;

      case CODETYPE_JAPANESE:
        encoding = "MS932";
        break;

      case CODETYPE_THAI:
        encoding = "TIS620";
        break;

      case CODETYPE_ARABIC:
        encoding = "CP864";
        break;

      default:
        encoding = "ISO-8859-1";
        break;

      }

      converter = new ConvertUp400(encoding);
    }

    return converter;
  }

  @Override
  public int[] getLineChars() {

    return mLineChars;
  }
}
