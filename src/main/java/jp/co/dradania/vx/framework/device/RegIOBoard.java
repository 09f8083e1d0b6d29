/*
 * Wraps one DeviceCommon session for the register I/O board and uses it to read, replace or reset
 * the send and receive buffer sizes of three serial ports. open must succeed before the
 * configuration calls; until then, and after a successful close, DevCom is null and each of those
 * calls returns ERR_NOTOPEN. Configuration travels through ioctl as a 28-byte block of seven
 * little-endian ints, where the ints at offsets 4 to 27 hold the send and receive sizes for ports
 * 1, 2 and 3 in turn. setSerialConfiguration builds that block from three SerialConfig entries,
 * getSerialConfiguration decodes it back, and resetSerialConfiguration sends it with only byte 0
 * set.
 */
package jp.co.dradania.vx.framework.device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * CP5000Lに接続されるレジ周基板のデバイス制御ライブラリクラス.<br>
 * レジ周基板とPCのシリアル通信の設定のうちボーレートなど以外を設定可能.<br>
 *
 */
public class RegIOBoard {
    /**
     * Null until open and again after a successful close; every public method except open tests it
     * and returns ERR_NOTOPEN when it is null.
     */
    private DeviceCommon DevCom;
    /**
     * Becomes 1 after the first successful open and 0 again in init; open reads it to decide
     * whether a failed attempt may discard DevCom.
     */
    private int DevComFlag;

    /**
     * 共通モード公開定数.<br>
     */
    public static final int OPENMODE_COMMON = 1;

    /**
     * 排他モード公開定数.<br>
     */
    public static final int OPENMODE_EXCLUSIVE = 2;

    /**
     * ローカルホスト公開定数.<br>
     */
    public static final String DEVICE_HOST_LOCALHOST = "localhost";

    /**
     * 現金装置１公開定数.<br>
     */
    public static final int DEVICE_REGIO_NO1 = 1;

    /**
     * 現金装置２公開定数.<br>
     */
    public static final int DEVICE_REGIO_NO2 = 2;

    /**
     * 制御コマンド公開定数（クローズ）.<br>
     */
    private final static int DEVICE_CMD_CLOSE = 2;

    /**
     * 制御コマンド公開定数（オープン）.<br>
     */
    private final static int DEVICE_CMD_OPEN = 1;

    /**
     * 制御コマンド公開定数（コンフィグレーションに値をセット）.<br>
     */
    private final static int DEVICE_CMD_SET_CONFIGCOM = 4;

    /**
     * 制御コマンド公開定数（コンフィグレーションから値をゲット）.<br>
     */
    private final static int DEVICE_CMD_GET_CONFIGCOM = 3;

    /**
     * コンストラクタ.<br>
     */
    public RegIOBoard() {
        init();
    }

    /**
     * データ初期化処理.<br>
     *
     * @return 正常時は 0 が戻ります。 
     */
    private int init() {
        // Both fields are cleared together, so the instance returns to its never-opened state.
        DevComFlag = 0;
        DevCom = null;
        return 0;
    }

    /**
     * 終了処理.<br>
     * <p>
     * デバイス制御の終了処理を行います。<br>
     *<br>
     * @return
     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません<br>
     */
    public int close(){
        if (DevCom == null) return Response.ERR_NOTOPEN;

        // State is reset only when the board-side close succeeds; on any error DevCom stays set,
        // so close can be called again and the other calls still treat the device as open.
        int ret = DevCom.close(DEVICE_CMD_CLOSE);
        if (ret == Response.SUCCESS) {
            init();
        }
        return ret;
    }

    /**
     * コンフィグレーション情報取得(ゲット).<br>
     * <p>
     * レジ周基板のコンフィグレーション情報を取得します。<br>
     *<br>
     * @param sconfig コンフィグレーション情報が返ります<br>
     * @return
     * <b>ERR_PARAMETER(-1)</b> :引数が不正<br><br>
     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません<br>
     * <br>
     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
     * <br>
     */
    public int getSerialConfiguration(SerialConfig[] sconfig) {
        if (DevCom == null) return Response.ERR_NOTOPEN;
        // Indexes 0 to 2 are filled below; slots past index 2 are left untouched.
        if (sconfig.length < 3) return Response.ERR_PARAMETER;
        
        // The response block holds seven 4-byte ints; the ints at offsets 4 to 27 are read below,
        // and the int at offset 0 is not.
        byte[] rsp = new byte[28];
        int ret = DevCom.ioctl(DEVICE_CMD_GET_CONFIGCOM, null, 0, rsp);
        if (ret == Response.SUCCESS) {
        	// Capacity matches rsp exactly, since put would throw BufferOverflowException for a
        	// longer array; getInt(index) reads at absolute offsets, so the position left by put
        	// does not matter.
        	ByteBuffer buf = ByteBuffer.allocate(4 * 7);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            buf.put(rsp);
            
            // The caller's entries are replaced with new objects only on success; on an error the
            // array is left as it was. Example: the send size of port 2 comes from bytes 12 to 15,
            // so bytes 00 08 00 00 give 2048.
            sconfig[0] = new SerialConfig();
            sconfig[0].portNo = 1;
            sconfig[0].sendBufferSize = buf.getInt(4);
            sconfig[0].recvBufferSize = buf.getInt(8);
            
            sconfig[1] = new SerialConfig();
            sconfig[1].portNo = 2;
            sconfig[1].sendBufferSize = buf.getInt(12);
            sconfig[1].recvBufferSize = buf.getInt(16);
            
            sconfig[2] = new SerialConfig();
            sconfig[2].portNo = 3;
            sconfig[2].sendBufferSize = buf.getInt(20);
            sconfig[2].recvBufferSize = buf.getInt(24);
        }
        
        return ret;
    }

    /**
     * 開始.<br>
     * <p>
     *　デバイスオープンを行います。<br>
     *<br>
     * @param devno デバイス番号（現金装置１：DEVICE_REGIO_NO1 / 現金装置２：DEVICE_REGIO_NO2）<br>
     * @param mode オープンモード（共通：OPENMODE_COMMON / 排他：OPENMODE_EXCLUSIVE）<br>
     * @param host ホスト名(localhostのみ対応、未サポート)<br>
     * @return
     * <b>ERR_PARAMETER(-1)</b> :引数エラー：不正な値<br><br>
     * <br>
     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
     * <b>ERR_OPENCONFLICT(-3)</b> :二重オープンエラー<br>
     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
     * <br>
     */
    public int open(int devno, int mode, String host) {
        // Only devno 1 and 2 pass; mode is handed on unchecked.
        if(devno != DEVICE_REGIO_NO1 && devno != DEVICE_REGIO_NO2) {
            return Response.ERR_PARAMETER;
        }

        // A repeated open reuses the existing DeviceCommon instead of creating another.
        if (DevCom == null) {
            DevCom = new DeviceCommon();
        }
        // The host argument is not forwarded; null is passed in its place.
        int ret = DevCom.open(1, 1, devno, mode, null);
        if (ret == Response.SUCCESS) {
        	DevComFlag = 1;
        } else if (DevComFlag == 0) {
            DevCom = null;
        }
        return ret;
    }

    /**
     * コンフィグレーション情報リセット.<br>
     * デフォルトに戻すという意味.<br>
     * @return
     * <b>ERR_PARAMETER(-1)</b> :引数エラー：不正な値<br><br>
     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません<br>
     * <br>
     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
     */
    public int resetSerialConfiguration() {
        if (DevCom == null) return Response.ERR_NOTOPEN;

        // Same 28-byte layout as setSerialConfiguration, but every size field stays zero.
        byte[] req = new byte[28];
        // 先頭バイトにリセット指定
        req[0] = 1;

        // The 16-byte response is not inspected; only the return code is passed back.
        byte[] res = new byte[16];
        int ret = DevCom.ioctl(DEVICE_CMD_SET_CONFIGCOM, req, req.length, res);
        return ret;
    }

    /**
     * コンフィグレーション情報変更（セット）.<br>
     * 値を渡した場合、その値に変更するという意味.<br>
     *<br>
     * @param sconfig コンフィグレーション情報をセットします<br>
     * @return
     * <b>ERR_PARAMETER(-1)</b> :引数エラー：不正な値<br><br>
     * <b>ERR_NOTOPEN(-2)</b> :デバイスがオープンされていません<br>
     * <br>
     * <b>ERR_SERVICE_CONNECTION(-5)</b> :デーモンと接続できません（サービスが起動していない）<br>
     * <b>ERR_SERVICE_NOTRUNNING(-4)</b> :デーモンが起動していません<br>
     * <b>ERR_TIMEOUT(−9)</b> : レジ周基板電源ONから起動完了までのタイムアウト<br>
     * <b>ERR_BOARD_CONNECTION(-7)</b> :レジ周基板と接続できません（切断状態）<br>
     * <b>ERR_BOARD_NOTRUNNING(-6)</b> :レジ周基板が起動していません<br>
     * <b>ERR_POWER_FAILURE(-8)</b> :OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きているか<br>
     * <br>
     */
    public int setSerialConfiguration(SerialConfig[] sconfig) {
        if (DevCom == null) return Response.ERR_NOTOPEN;
        // Exactly three entries are needed, one each for ports 1, 2 and 3.
        if (sconfig.length != 3) return Response.ERR_PARAMETER;

        // Four-byte little-endian scratch buffer: each int is put, its backing array is copied
        // into req, then the position is reset for the next int. Example: sendBufferSize 1024
        // (0x400) for port 1 becomes bytes 00 04 00 00 in req[4..7].
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        byte[] req = new byte[28];
        // Seen flags for ports 1, 2 and 3; a second entry for a port already seen returns
        // ERR_PARAMETER at once, before any ioctl.
        int setport_rc1 = 0;
        int setport_rc2 = 0;
        int setport_md = 0;
        // configureパラメータ引数にパラメータセット
        int j = 0;
        // An entry whose portNo is not 1, 2 or 3 is skipped here; with exactly three entries that
        // leaves some port unset, so the check after the loop rejects it.
        for (int i = 0; i < sconfig.length; i++) {
            int portNo = sconfig[i].portNo;
            if (portNo == 1) {				// 現金装置①
                if (setport_rc1 == 1) {
                    return Response.ERR_PARAMETER;
                }
                // メンバ毎に配列にセット
                buf.putInt(sconfig[i].sendBufferSize);	j = 0;
                for (byte b : buf.array()) {
                    req[4 + j++] = b;
                }
                // バッファをクリア
                buf.position(0);

                // Without the reset to position 0 above, this second putInt would throw
                // BufferOverflowException, because the buffer holds only four bytes.
                buf.putInt(sconfig[i].recvBufferSize);  j = 0;
                for (byte b : buf.array()) {
                    req[8 + j++] = b;
                }
                // clear also returns the position to 0, so the next entry starts writing at the
                // front; the old bytes are overwritten, not zeroed.
                buf.clear();

                setport_rc1 = 1;
            } else if (portNo == 2) {		// 現金装置②
                if (setport_rc2 == 1) {
                    return Response.ERR_PARAMETER;
                }
                // メンバ毎に配列にセット
                buf.putInt(sconfig[i].sendBufferSize);	j = 0;
                for (byte b : buf.array()) {
                    req[12 + j++] = b;
                }
                buf.position(0);

                buf.putInt(sconfig[i].recvBufferSize);  j = 0;
                for (byte b : buf.array()) {
                    req[16 + j++] = b;
                }
                buf.clear();

                setport_rc2 = 1;
            } else if (portNo == 3) {		// ＭＳＲ装置
                if (setport_md == 1) {
                    return Response.ERR_PARAMETER;
                }
                // メンバ毎に配列にセット
                buf.putInt(sconfig[i].sendBufferSize);	j = 0;
                for (byte b : buf.array()) {
                    req[20 + j++] = b;
                }
                buf.position(0);

                buf.putInt(sconfig[i].recvBufferSize);  j = 0;
                for (byte b : buf.array()) {
                    req[24 + j++] = b;
                }
                buf.clear();

                setport_md = 1;
            }
        }

        // All three ports must be present; this also catches entries with unknown port numbers.
        if ((setport_rc1 == 0) || (setport_rc2 == 0) || (setport_md == 0)) {
            return Response.ERR_PARAMETER;
        }

        // req[0..3] stays zero here, which sets this request apart from the reset request, whose
        // byte 0 is 1.
        byte[] res = new byte[16];
        int ret = DevCom.ioctl(DEVICE_CMD_SET_CONFIGCOM, req, req.length, res);
        return ret;
    }

    /**
     * レジ周基板に渡すシリアル通信データパラメータ.<br>
     */
    public class SerialConfig {
        /** ポート番号 */
        public int portNo;

        /** 送信バッファサイズ:バイト長 */
        public int sendBufferSize;

        /** 受信バッファサイズ:バイト長 */
        public int recvBufferSize;

        /**
         * portNo 0 matches none of ports 1 to 3, so an entry left at its defaults makes
         * setSerialConfiguration return ERR_PARAMETER. As a non-static inner class, it is created
         * through an outer instance, as in outer.new SerialConfig().
         */
        public SerialConfig() {
            portNo 			= 0;
            sendBufferSize 	= 0;
            recvBufferSize 	= 0;
        }
    }


    /**
     * 制御コマンド公開定数（レスポンス）
     */
    public class Response {
    	/** SUCCESS:正常 */
        public static final int SUCCESS 					= 0;
        
    	/** ERR_PARAMETER:引数エラー(-1) */
        public static final int ERR_PARAMETER 				= -1;

        /** ERR_NOTOPEN:デバイスオープンエラー(-2) */
        public static final int ERR_NOTOPEN 				= -2;

        /** ERR_OPENCONFLICT:オープン二重エラー(-3) */
        public static final int ERR_OPENCONFLICT 			= -3;
        
        /** ERR_SERVICE_NOTRUNNING:サービスが起動していないエラー(-4) */
        public static final int ERR_SERVICE_NOTRUNNING 		= -4;

        /** ERR_SERVICE_CONNECTION:サービスとコネクションエラー(-5) */
        public static final int ERR_SERVICE_CONNECTION 		= -5;

        /** ERR_TIMEOUT:タイムアウトエラー(-9) */
        public static final int ERR_TIMEOUT 				= -9;

        /** ERR_POWER_FAILURE:OSが起動していないから起動している間に地震や焼損、焼失などで急に電源喪失が起きがありデータフラッシュもエラー(-8) */
        public static final int ERR_POWER_FAILURE			= -8;

        /** ERR_BOARD_CONNECTION:周基板とのコネクションエラー(-7) */
        public static final int ERR_BOARD_CONNECTION 		= -7;

        /** ERR_BOARD_NOTRUNNING:周基板起動エラー(-6) */
        public static final int ERR_BOARD_NOTRUNNING 		= -6;
    }   
}
