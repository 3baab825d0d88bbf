/*
 * Tracks playback progress for a Compose UI. A CountDownTimer started by getMediaDuration reads
 * the MediaPlayer every 500 ms and posts its position to currentPosition, and the seek helpers
 * post the position right after each seek. When the countdown ends, isPlaying is cleared and the
 * player rewinds. resetData and onCleared cancel the timer.
 */
package com.branolix.textvoice.vm

import android.media.MediaPlayer
import android.os.CountDownTimer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.concurrent.TimeUnit

class PlayerViewModel : ViewModel() {
    private var positionTimer: CountDownTimer? = null

    private val _currentPosition = MutableLiveData(0)
    val currentPosition: LiveData<Int>
        get() = _currentPosition

    var isPlaying by mutableStateOf(false)

    companion object{
        // Splits millis into whole minutes, leftover seconds and those minutes again in seconds,
        // passed to the pattern in that order; 125000 ms gives 2, 5 and 120.
        fun formatTime(pattern: String, millis: Long): String {
            return pattern.format(
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) % 60,
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
            )
        }
    }

    fun getMediaDuration(mediaPlayer: MediaPlayer) {
        // Counts only the time still left: a duration of 60000 and a position of 15000 give a
        // 45000 ms countdown of about 90 ticks.
        val milliSec = (mediaPlayer.duration - mediaPlayer.currentPosition).toLong()

        // The previous timer is cancelled first, so only one posts at a time.
        positionTimer?.cancel()
        //create a timer based on the milliSec
        //milliSec -> overall time left in the timer
        //500 -> the time interval between ticks
        //on each tick, post the mediaPlayer's current position
        //when the timer finishes, stop playing and rewind to the start
        positionTimer = object : CountDownTimer(milliSec, 500) {
            override fun onTick(milliSec: Long) {
                try {
                    _currentPosition.postValue(mediaPlayer.currentPosition)
                } catch (e: Exception) {
                    // If reading the player's position throws, the posted position falls back to 0
                    // so the tick does not fail.
                    _currentPosition.postValue(0)
                }
            }
            override fun onFinish() {
                // The countdown running out is what marks playback as stopped here.
                isPlaying = false
                try {
                    _currentPosition.postValue(0)
                    mediaPlayer.seekTo(0)
                } catch (_: Exception) { }
            }
        }.start()
    }

    fun replaySecondsFrom(forward: Boolean, mediaPlayer: MediaPlayer) {
        if (forward) {
            mediaPlayer.seekTo(mediaPlayer.currentPosition + 10_000)
        } else {
            mediaPlayer.seekTo(mediaPlayer.currentPosition - 10_000)
        }
        // Posts the position read back from the player after the seek, not the computed target.
        _currentPosition.postValue(mediaPlayer.currentPosition)
    }

    fun sliderUpdate(newValue: Float, mediaPlayer: MediaPlayer) {
        mediaPlayer.seekTo(newValue.toInt())
        _currentPosition.postValue(mediaPlayer.currentPosition)
    }

    override fun onCleared() {
        positionTimer?.cancel()
    }

    fun resetData() {
        positionTimer?.cancel()
        _currentPosition.postValue(0)
        isPlaying = false
        // Nulling the timer leaves nothing for onCleared or the next getMediaDuration to cancel.
        positionTimer = null
    }

}
