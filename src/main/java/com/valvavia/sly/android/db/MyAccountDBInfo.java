package com.valvavia.sly.android.db;

/**
 * One game account synced into the account assistant, as stored by AccountDBHelper. The password
 * is kept RSA-encrypted (Base64) under the public key of version rsaVersion; passwordLength is the
 * length of the plain password.
 */
public class MyAccountDBInfo {
    private long gameId;
    private String gameName;
    private String iconUrl;
    private int type;
    private String accountName;
    private String accountPassword;
    private String rsaVersion;
    private int passwordLength;

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountPassword() {
        return accountPassword;
    }

    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }

    public String getRsaVersion() {
        return rsaVersion;
    }

    public void setRsaVersion(String rsaVersion) {
        this.rsaVersion = rsaVersion;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }
}
