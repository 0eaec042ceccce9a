package com.renvenor.sleepsounds.component.service

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.util.Log
import android.widget.RemoteViews
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget
import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.api.SoundFileCache
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.activity.SplashActivity
import com.renvenor.sleepsounds.component.broadcast.EarphoneReceiver
import com.renvenor.sleepsounds.component.broadcast.MixCountChangeReceiver
import com.renvenor.sleepsounds.component.broadcast.PlayChangeReceiver
import com.renvenor.sleepsounds.component.broadcast.PlaySoundStateReceiver
import com.renvenor.sleepsounds.dao.DaoSound
import com.renvenor.sleepsounds.media.BasePlayer
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.model.arr.FavoriteSoundArray
import com.renvenor.sleepsounds.model.arr.SoundArray
import com.renvenor.sleepsounds.model.arr.ThemeSoundArray
import com.renvenor.sleepsounds.model.vo.SoundVo

class PlayService : Service(), AudioManager.OnAudioFocusChangeListener, PlaySoundStateReceiver.StateChangeListener {

    /***
     * 노티피케이션 버튼입력 수신 받는 오브젝트
     */
    private var eventReceiver: EventReceiver? = null
    /***
     * PlaySoundState 상태변화값을 임시로 수신 받는 오브젝트
     */
    private var soundStateReceiver: PlaySoundStateReceiver? = null
    /***
     * HeadSet 연결 받는 오브젝트
     */
    private var headSetReceiver : HeadSetConnectReceiver? = null
    /***
     * Bluetooth 연결 상태 받는 오브젝트
     */
    private var bluetoothReceiver : BlueToothConnectReceiver? = null

    /***
     * 현재 무한재생을 처리하는 목록이 상태변화가 있을 경우 true 로 설정 함
     */
    private var soundsStale : Boolean = false
    /***
     * 현재 재생 상태 값을 가져옴
     * @return (3 : 재생 중 || 1 : 정지)
     */
    /***
     * 현재 재생 상태 값을 설정 함
     * @param playState (3 : 재생 중 || 1 : 정지)
     */
    var playState : Int = 1
        private set

    /***
     * notification 객체를 생성 함
     */
    private var notification : Notification? = null
    /***
     * 이어폰 연결 상태 (true : 이어폰 연결 됨 - false : 이어폰 연결 끊김)
     */
    var headsetPlugged : Boolean = false
    /***
     * notification 내 현재 정보를 관리하기 위함
     */
    lateinit var m_remoteViews : RemoteViews

    /***
     * 포커스 상태를 날려서 수신 받기 위한 객체
     */
    lateinit var audioManager : AudioManager
    
    /***
     * AudioFocusRequest 객체
     */
    lateinit var mAudioFocusRequest : AudioFocusRequest

    override fun onBind(intent: Intent): IBinder? {
        TODO("Return the communication channel to the service.")
    }

    override fun onAudioFocusChange(focusChange: Int) {
        println("FocusChange$focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if(instance != null) {
                    // Only resumes when stopped (1) and skipFocusGain is true. The play* helpers
                    // and a transient loss set it to true, pauseSounds and pauseType set it to
                    // false, so a focus gain after a pause restarts nothing, while a gain after a
                    // play request or a brief loss resumes the selected group.
                    if(playState == 1 && skipFocusGain) {
                        println("가나다라마바사")
                        requestFocusAndPlay(PlayerMgr.selectedIndex)
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                if(instance != null) {
                    if(playState == 3) {
                        pauseType(PlayerMgr.selectedIndex)
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            audioManager.abandonAudioFocusRequest(mAudioFocusRequest)
                        } else {
                            audioManager.abandonAudioFocus(this)
                        }
                    }
                }
            }
            // A transient loss only pauses and keeps the focus request. A later AUDIOFOCUS_GAIN
            // can then resume through the branch above. A permanent loss also gives focus up, so
            // it is not resumed this way.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if(instance != null) {
                    if(playState == 3) {
                        pauseType(PlayerMgr.selectedIndex)
                        skipFocusGain = true
                    }
                }
            }
        }
    }

    companion object {
        val TAG : String = PlayService::class.java.simpleName
        /***
         * 서비스 인스턴스 객체 이며 현재 실행 중 인지 판단 함
         */
        var instance : PlayService? = null

        /***
         * 음원 포커스 재생을 대기는 경우 true 값을 설정 한다.
         */
        private var skipFocusGain : Boolean = false

        fun setSkipFocusGain(isSkipFocusGain : Boolean) {
            skipFocusGain = isSkipFocusGain
        }

        /***
         * 일반사운드를 플레이 한다.
         * @param context 서비스 호출 액티비티 모드
         * @param soundArr 지정할 사운드 목록
         * @param type 지정할 사운드 타입
         * @return 성공시 true
         */
        @Synchronized
        fun playSounds(context : Context, soundArr : SoundArray, type : Int) : Boolean {
            val playIntent = Intent(context, PlayService::class.java)
            playIntent.putExtra("EXTRA_CMD", 1)
            playIntent.putExtra("EXTRA_SOUND_TYPE", type)
            playIntent.putParcelableArrayListExtra("EXTRA_SOUND_ARR", soundArr)
            context.startService(playIntent)
            setSkipFocusGain(true)
            return true
        }

        /***
         * 테마사운드를 플레이 한다.
         * @param context 서비스 호출 액티비티 모드
         * @param themeSoundArr 지정할 사운드 목록
         * @param type 지정할 사운드 타입
         * @return 성공시 true
         */
        @Synchronized
        fun playThemeSounds(context: Context, themeSoundArr: ThemeSoundArray, type: Int) : Boolean {
            val playIntent = Intent(context, PlayService::class.java)
            playIntent.putExtra("EXTRA_CMD", 6)
            playIntent.putExtra("EXTRA_SOUND_TYPE", type)
            playIntent.putParcelableArrayListExtra("EXTRA_THEME_SOUND_ARR", themeSoundArr)
            context.startService(playIntent)
            setSkipFocusGain(true)
            return true
        }

        /***
         * 즐겨찾기사운드를 플레이 한다.
         * @param context 서비스 호출 액티비티 모드
         * @param favoriteSoundArr 지정할 사운드 목록
         * @param type 지정할 사운드 타입
         * @return 성공시 true
         */
        @Synchronized
        fun playFavoriteSounds(context : Context, favoriteSoundArr: FavoriteSoundArray, type: Int) : Boolean {
            val playIntent = Intent(context, PlayService::class.java)
            playIntent.putExtra("EXTRA_CMD", 7)
            playIntent.putExtra("EXTRA_SOUND_TYPE", type)
            playIntent.putParcelableArrayListExtra("EXTRA_FAV_SOUND_ARR", favoriteSoundArr)
            context.startService(playIntent)
            setSkipFocusGain(true)
            return true
        }

        /***
         * 해당 타입의 사운드를 일시정지 한다.
         * @param context 서비스 호출 액티비티 모드
         * @param type 지정할 사운드 타입
         * @return 성공시 true
         */
        fun pauseSounds(context : Context, type : Int) : Boolean {
            val playIntent = Intent(context, PlayService::class.java)
            playIntent.putExtra("EXTRA_CMD", 4)
            playIntent.putExtra("EXTRA_SOUND_TYPE", type)
            context.startService(playIntent)
            setSkipFocusGain(false)
            return true
        }

        /***
         * 해당 타입의 사운드에서 음원을 삭제 한다.
         * @param context 서비스 호출 액티비티 모드
         * @param soundArr 삭제할 사운드 목록
         * @param type 지정할 사운드 타입
         * @return 성공시 true
         */
        fun removeSounds(context: Context, soundArr: SoundArray, type: Int) : Boolean {
            val playIntent = Intent(context, PlayService::class.java)
            playIntent.putExtra("EXTRA_CMD", 2)
            playIntent.putExtra("EXTRA_SOUND_TYPE", type)
            playIntent.putParcelableArrayListExtra("EXTRA_SOUND_ARR", soundArr)
            context.startService(playIntent)
            return true
        }

        /***
         * 해당 타입의 사운드를 중지하고 목록을 삭제한다.
         * @param context 서비스 호출 액티비티 모드
         * @param type 삭제할 사운드 타입
         * @return 성공시 true
         */
        @Synchronized
        fun removeSoundType(context: Context, type: Int) : Boolean {
            val playIntent = Intent(context, PlayService::class.java)
            playIntent.putExtra("EXTRA_CMD", 3)
            playIntent.putExtra("EXTRA_SOUND_TYPE", type)
            context.startService(playIntent)
            return true
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // PlayerMgr is initialized only once, even if the service is created again.
        if(!PlayerMgr.isInitialized) {
            PlayerMgr.init()
        }
        val mContext = this
        val componentName = ComponentName(mContext, EarphoneReceiver::class.java)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Media button events go to EarphoneReceiver while the service is alive.
        audioManager.registerMediaButtonEventReceiver(componentName)
        soundStateReceiver = PlaySoundStateReceiver()
        // The listener is attached after registering, so a broadcast delivered in between would
        // find no listener.
        soundStateReceiver?.register(mContext)
        soundStateReceiver?.setListener(this)

        eventReceiver = EventReceiver()
        eventReceiver?.register(mContext)

        headSetReceiver = HeadSetConnectReceiver()
        headSetReceiver?.register(mContext)

        bluetoothReceiver = BlueToothConnectReceiver()
        bluetoothReceiver?.register(mContext)
    }

    /**
     * A null intent is ignored. START_NOT_STICKY means the system does not recreate the service
     * after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if(intent == null) {
            return Service.START_NOT_STICKY
        }

        var cmd = 0
        if(intent.hasExtra("EXTRA_CMD")) {
            cmd = intent.getIntExtra("EXTRA_CMD", 0)
        }

        var soundArr = SoundArray()
        if(intent.hasExtra("EXTRA_SOUND_ARR")) {
            soundArr = intent.getParcelableExtra("EXTRA_SOUND_ARR")
        }

        var type = 0
        if(intent.hasExtra("EXTRA_SOUND_TYPE")) {
            type = intent.getIntExtra("EXTRA_SOUND_TYPE", 0)
        }

        var themeSoundArr = ThemeSoundArray()
        if(intent.hasExtra("EXTRA_THEME_SOUND_ARR")) {
            themeSoundArr = intent.getParcelableExtra("EXTRA_THEME_SOUND_ARR")
        }

        var favSoundArr = FavoriteSoundArray()
        if(intent.hasExtra("EXTRA_FAV_SOUND_ARR")) {
            favSoundArr = intent.getParcelableExtra("EXTRA_FAV_SOUND_ARR")
        }

        // Command codes: 1 plays sounds, 2 removes sounds, 3 clears the group and stops, 4 pauses,
        // 6 plays theme sounds, 7 plays favorites. 0 means EXTRA_CMD was missing. It sets
        // playState to 0 without any broadcast.
        when(cmd) {
            0 -> {
                Log.e(TAG, resources.getString(R.string.toast_error_text))
                playState = 0
            }
            // Command 2 removes every listed sound id from group `type`. If that group is the
            // selected one and ends up empty, it is cleared and the whole service stops. Otherwise
            // the notification is created or updated to show the new sound count.
            2 -> {
                for(i in 0 until soundArr.size) {
                    PlayerMgr.removeSound(type, soundArr[i].id.toString())
                }
                if(PlayerMgr.selectedIndex == type) {
                    if(PlayerMgr.getPlayerList(type).size == 0) {
                        //무한재생목록 없음
                        PlayerMgr.clearGroup(type)
                        stopPlayback()
                    }else {
                        //사운드가 남음
                        if(notification == null) {
                            //서비스를 생성
                            showNotification()
                        }else {
                            //서비스를 갱신하고 남아있는 사운드목록을 변경 함
                            refreshNotification()
                        }
                    }
                }
                MixCountChangeReceiver.send(this)
            }
            1 -> {
                // Groups 0, 1 and 2 exist. Every group except `type` is stopped first, so only one
                // group plays at a time.
                for(i in 0 until 3) {
                    if(i != type) {
                        PlayerMgr.stopGroup(i)
                    }
                }
                for(i in 0 until soundArr.size) {
                    val context : Context = this
                    // The file is cached before addSound, so the player is built from an available
                    // file. Sounds already cached are not fetched again.
                    if(!SoundFileCache.isCached(context, soundArr[i].id)) {
                        SoundFileCache.ensureCached(context, soundArr[i])
                    }
                    PlayerMgr.addSound(applicationContext, soundArr[i].resId, type, soundArr[i].id.toString())
                }
                requestFocusAndPlay(type)
                soundsStale = false
            }
            6 -> {
                for(i in 0 until 3) {
                    if(i != type) {
                        PlayerMgr.stopGroup(i)
                    }
                }
                for(i in 0 until themeSoundArr.size) {
                    val mVo = SoundVo()
                    val context : Context = this
                    DaoSound.loadBySoundId(context, themeSoundArr[i].id, mVo)
                    // Sounds for which DaoSound loads no file name are skipped. They get no
                    // player, and the group can end up smaller than the array.
                    if(mVo.fileName.isNotEmpty()) {
                        SoundFileCache.ensureCached(context, mVo)
                        PlayerMgr.addSound(applicationContext, mVo.resId, type, themeSoundArr[i].id.toString())
                    }
                }
                val playerList = PlayerMgr.getPlayerList(type)
                // Volumes are matched by sound id: each player takes the volume of the entry whose
                // id is its file name, and keeps its own when there is none. The player volume is
                // progress scaled into 0..1. For example, with a maxVolume of 100, a stored
                // progress of 50 gives 0.5.
                for(i in playerList.indices) {
                    playerList[i].progress = themeSoundArr.firstOrNull { it.id.toString() == playerList[i].fileName }?.volume ?: playerList[i].progress
                    playerList[i].volume = playerList[i].progress * (1f / BasePlayer.maxVolume)
                }
                requestFocusAndPlay(type)
                soundsStale = false
            }
            7 -> {
                for(i in 0 until 3) {
                    if(i != type) {
                        PlayerMgr.stopGroup(i)
                    }
                }
                for(i in 0 until favSoundArr.size) {
                    val mVo = SoundVo()
                    val context : Context = this
                    DaoSound.loadBySoundId(context, favSoundArr[i].soundId, mVo)
                    if(mVo.fileName.isNotEmpty()) {
                        SoundFileCache.ensureCached(context, mVo)
                        PlayerMgr.addSound(applicationContext, mVo.resId, type, favSoundArr[i].soundId.toString())
                    }
                }
                val playerList = PlayerMgr.getPlayerList(type)
                // Same pairing by sound id as the theme case: a player takes its favorite entry's
                // volume, scaled by progress / maxVolume.
                for(i in playerList.indices) {
                    playerList[i].progress = favSoundArr.firstOrNull { it.soundId.toString() == playerList[i].fileName }?.volume ?: playerList[i].progress
                    playerList[i].volume = playerList[i].progress * (1f / BasePlayer.maxVolume)
                }
                requestFocusAndPlay(type)
                soundsStale = false
            }
            4 -> {
                pauseType(type)
            }
            // The group is cleared and the service stopped only when `type` is the selected group.
            // Other types are left as they are.
            3 -> {
                if(PlayerMgr.selectedIndex == type) {
                    PlayerMgr.clearGroup(type)
                    stopPlayback()
                }
            }
        }
        return START_NOT_STICKY
    }

    private fun showNotification() {
        var pendingIntent : PendingIntent
        val notificationIntent = Intent(applicationContext, SplashActivity::class.java)
        notificationIntent.putExtra("pending_extra", MainActivity.tag)

        val notificationBuilder : NotificationCompat.Builder
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager : NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId : String = resources.getString(R.string.notification_ch_play_id)
            createNotificationChannel(notificationManager)
            notificationBuilder = NotificationCompat.Builder(this, channelId)
        }else {
            notificationBuilder = NotificationCompat.Builder(this)
        }
        // A tap opens SplashActivity, carrying MainActivity.tag as "pending_extra"
        // (only its presence is read).
        pendingIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, 0)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.setAutoCancel(false)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }

        notification = notificationBuilder.build()
        val mContext = this
        val remoteViews = RemoteViews(packageName, R.layout.notification)
        var nIntent = Intent()
        nIntent.action = "com.renvenor.sleepsounds.BTN_PLAY"
        // BTN_PLAY and BTN_CLOSE are handled by EventReceiver, which is registered in onCreate.
        // Each button gets its own broadcast PendingIntent and request code.
        pendingIntent = PendingIntent.getBroadcast(mContext, 0, nIntent, 0)
        remoteViews.setOnClickPendingIntent(R.id.btnPlay, pendingIntent)

        nIntent = Intent()
        nIntent.action = "com.renvenor.sleepsounds.BTN_CLOSE"
        pendingIntent = PendingIntent.getBroadcast(mContext,  1, nIntent, 0)
        remoteViews.setOnClickPendingIntent(R.id.btnRemove, pendingIntent)

        notification?.contentView = remoteViews

        remoteViews.setTextViewText(R.id.tvPlayTitle, resources.getString(R.string.notification_playing_text))
        remoteViews.setTextViewText(R.id.tvTitle, String.format(resources.getString(R.string.notification_soundcount_text), PlayerMgr.getPlayerList(
            PlayerMgr.selectedIndex).size))

        // The Glide target uses notification id 1, the same id given to startForeground and
        // notify. The loaded icon therefore updates the same notification.
        val target = NotificationTarget(
            mContext
            , R.id.ivIcon
            , remoteViews
            , notification,
            1)
        Glide.with(mContext)
            .asBitmap()
            .load(R.mipmap.ic_launcher)
            .into(target)

        // The button shows the play icon unless playState is 3, playing.
        if(playState != 3)
            remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.noti_play)
        else
            remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.noti_stop)
        this.m_remoteViews = remoteViews
        // Id 1 is shared with refreshNotification, which re-posts under the same id so the
        // existing notification is replaced in place.
        startForeground(1, notification)
    }

    private fun refreshNotification() {
        m_remoteViews.setTextViewText(R.id.tvPlayTitle, resources.getString(R.string.notification_playing_text))
        m_remoteViews.setTextViewText(R.id.tvTitle, String.format(resources.getString(R.string.notification_soundcount_text), PlayerMgr.getPlayerList(
            PlayerMgr.selectedIndex).size))
        val mContext = this

        val target = NotificationTarget(
            mContext
            , R.id.ivIcon
            , m_remoteViews
            , notification,
            1)

        Glide.with(mContext)
            .asBitmap()
            .load(R.mipmap.ic_launcher)
            .into(target)
        if(playState != 3)
            m_remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.noti_play)
        else
            m_remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.noti_stop)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Re-posting with id 1 replaces the foreground notification that showNotification started.
        notificationManager.notify(1, notification)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(notificationManager: NotificationManager) {
        val channelId : String = resources.getString(R.string.notification_ch_play_id)
        val channelName :String = resources.getString(R.string.notification_ch_play_name)
        // The channel has no sound, lights or vibration, so count and state updates stay silent.
        // Creating a channel with an existing id does not reset the user's settings.
        val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.description = channelName
        notificationChannel.enableLights(false)
        notificationChannel.setSound(null, null)
        notificationChannel.lightColor = Color.GREEN
        notificationChannel.enableVibration(false)
        notificationChannel.vibrationPattern = longArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(notificationChannel)
    }

    /***
     * 음원포커스 요청 처리 후 재생 한다.
     * @param type 지정할 사운드 타입
     */
    fun requestFocusAndPlay(type: Int) {
        // An empty group returns before asking for audio focus. No focus is taken when there is
        // nothing to play.
        if(PlayerMgr.getPlayerList(type).size == 0)
            return

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val playbackAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            // With delayed focus gain accepted, a delayed grant arrives later as AUDIOFOCUS_GAIN
            // in onAudioFocusChange, not as an immediate start.
            mAudioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(playbackAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(this)
                .build()
            audioManager.requestAudioFocus(mAudioFocusRequest)
        } else {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        // playState becomes 3 only when startGroup reports success. Focus is requested before
        // that, whether or not playback then starts.
        if(PlayerMgr.startGroup(type)) {
            setPlayState(3)
        }
    }

    /***
     * 해당 타입을 일시정지 한다
     * @param type 지정할 사운드 타입
     */
    fun pauseType(type: Int) {
        // After a pause a focus gain resumes nothing. An empty group is otherwise a no-op.
        // playState becomes 1 only when stopGroup reports that it stopped something.
        skipFocusGain = false
        if(PlayerMgr.getPlayerList(type).size == 0)
            return
        if(PlayerMgr.stopGroup(type))
            setPlayState(1)
    }

    /***
     * 현재 선택된 타입의 음원을 재생 및 일시정지 한다.
     */
    fun togglePlayback() {
        // With no players in the selected group, a toast is shown and playState is left unchanged.
        if(PlayerMgr.getPlayerList(PlayerMgr.selectedIndex).size == 0) {
            Toast.makeText(this, resources.getString(R.string.toast_player_size_null_text), Toast.LENGTH_SHORT).show()
            return
        }

        if(playState != 3) {
            //이전재생 타입을 기준으로 플레이어 재생
            requestFocusAndPlay(PlayerMgr.selectedIndex)
        }else {
            //이전재생 타입을 기준으로 플레이어 중지
            pauseType(PlayerMgr.selectedIndex)
        }
    }

    /***
     * 플레이어 및 서비스를 중지 하고 서비스도 종료 한다.
     */
    fun stopPlayback() {
        // The notification and instance are cleared before setPlayState(1) at the end, so that
        // call sends its broadcasts but does not show the notification again after stopForeground.
        // All three groups are stopped, but only groups 1 and 2 are cleared, so group 0 keeps its
        // players.
        notification = null
        instance = null
        PlayerMgr.stopGroup(0)
        PlayerMgr.stopGroup(1)
        PlayerMgr.stopGroup(2)
        PlayerMgr.clearGroup(1)
        PlayerMgr.clearGroup(2)
        stopForeground(true)
        stopSelf()
        setPlayState(1)
    }

    /**
     * PlayChangeReceiver is always sent. PlaySoundStateReceiver is sent only when the state really
     * changes, or when onlySet forces it. The notification is touched only while the service
     * instance is set.
     */
    private fun setPlayState(state: Int, onlySet: Boolean = false) {
        val context : Context = this
        PlayChangeReceiver.send(context, state, PlayerMgr.selectedIndex)
        MixCountChangeReceiver.send(context)
        if(onlySet || playState != state) {
            playState = state
            PlaySoundStateReceiver.sendState(context, state)
        }
        if(instance != null) {
            // 노티 상태 한번 업데이트
            if(notification == null) {
                showNotification()
            }else {
                refreshNotification()
            }
        }
    }

    /***
     * 이어폰 연결 수신 Receiver 객체 이다
     */
    class HeadSetConnectReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if(intent == null)
                return
            val action = intent.action
            if(action == Intent.ACTION_HEADSET_PLUG) {
                val state = intent.getIntExtra("state", -1)
                val microphone = intent.getStringExtra("name")
                when(state) {
                    0 -> {
                        //Headset is unplugged.
                        instance?.apply {
                            // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers
                            // the current state at once. headsetPlugged starts false, so an
                            // unplugged state at registration does not pause anything. Only a real
                            // plug-then-unplug pauses.
                            if(headsetPlugged) {
                                //이어폰을 제거 하고 재생을 중지시킨다.
                                pauseType(PlayerMgr.selectedIndex)
                            }
                            headsetPlugged = false
                        }
                    }
                    1 -> {
                        //Headset is plugged.
                        instance?.headsetPlugged = true
                    }
                }
            }
        }

        fun register(context: Context?) {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_HEADSET_PLUG)
            }
            context?.registerReceiver(this, filter)
        }

        fun unregister(context: Context) {
            context.unregisterReceiver(this)
        }
    }

    /***
     * 블루투스 연결 수신 Receiver 객체 이다
     */
    class BlueToothConnectReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action

            val service = instance
            if(service != null) {
                val currentState = service.playState
                val playerList = PlayerMgr.getPlayerList(PlayerMgr.selectedIndex)

                when (action) {
                    //BluetoothDevice.ACTION_ACL_CONNECTED 		- 블루투스 연결 실행
                    //BluetoothDevice.ACTION_ACL_DISCONNECTED 	- 블루투스 연결 끊김 실행
                    //BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED 	- 블루투스 연결 요청 끊김 실행
                    BluetoothDevice.ACTION_ACL_CONNECTED -> {
                        // 블루투스 연결 됨
                        if(currentState == 3) {
                            // On connect, playback restarts only if the state is already 3 and the
                            // selected group has players. requestFocusAndPlay asks for focus again
                            // and restarts the group.
                            if(playerList.size > 0) {
                                service.requestFocusAndPlay(PlayerMgr.selectedIndex)
                            }
                        }
                    }
                    // Only a disconnect while playing (3) pauses. ACTION_ACL_DISCONNECT_REQUESTED
                    // is registered but has no branch, so it changes nothing.
                    BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                        // 블루투스 연결 끊어 짐
                        if (currentState == 3) {
                            service.pauseType(PlayerMgr.selectedIndex)
                        }
                    }
                }
            }
        }

        fun register(context: Context?) {
            val filter = IntentFilter().apply {
                addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
                addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
                addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            }
            context?.registerReceiver(this, filter)
        }

        fun unregister(context: Context) {
            context.unregisterReceiver(this)
        }
    }

    override fun onTitleChanged(state: Int, strTitle: String) {
        TODO("not implemented")
    }

    override fun onStateChanged(state: Int) {

    }

    /**
     * The media button receiver and all four receivers registered in onCreate are unregistered
     * here. The sound file cache is also cleared, so files are fetched again on the next start.
     */
    override fun onDestroy() {
        instance = null
        notification = null
        audioManager.unregisterMediaButtonEventReceiver(ComponentName(this, EarphoneReceiver::class.java))
        headSetReceiver?.unregister(this)
        eventReceiver?.unregister(this)
        soundStateReceiver?.unregister(this)
        bluetoothReceiver?.unregister(this)
        SoundFileCache.clearCache(this)
        super.onDestroy()
    }

    class EventReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any action other than the two button actions is only logged.
            when (intent?.action) {
                "com.renvenor.sleepsounds.BTN_PLAY" -> {
                    instance?.togglePlayback()
                }
                "com.renvenor.sleepsounds.BTN_CLOSE" -> {
                    instance?.stopPlayback()
                }
                else -> {
                    Log.d(TAG, context?.resources?.getString(R.string.toast_error_text))
                }
            }
        }

        fun register(context: Context?) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.renvenor.sleepsounds.BTN_PLAY")
            intentFilter.addAction("com.renvenor.sleepsounds.BTN_CLOSE")
            context?.registerReceiver(this, intentFilter)
        }

        fun unregister(context: Context) {
            context.unregisterReceiver(this)
        }
    }
}
