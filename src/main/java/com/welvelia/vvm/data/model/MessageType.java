package com.welvelia.vvm.data.model;

/**
 * NO_MSG makes BasicCall.getFile return null instead of throwing.
 */
public enum MessageType {
        /**
         * Welcome message.
         */
        WELCOME_MSG,
        /**
         * No message.
         */
        NO_MSG,
        /**
         * Voix message.
         */
        VOICE_MSG,

        /**
         * Vidéo message.
         */
        VIDEO_MSG
    }
