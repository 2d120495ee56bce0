/*
 * Collects a snapshot of InDesign Server setup for display: per-server details, plus open and
 * closed connection records with their counts. Callers fill it through setters. toJson then builds
 * nested JSON by calling toJson on each nested object, and InDesignServerState supplies its own
 * JSON for the server state. The connection counts are stored separately from the lists, so the
 * JSON reports whatever values the caller set, not the list sizes.
 */
package com.dorviza.webcenter.indesign;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InDesignServerSetupDetails implements Serializable {
    private static final long serialVersionUID = -7230163424343713174L;

    
    /**
     * Describes one InDesign Server: its URL, its parsed state, the lock names it holds, the
     * server doc ids it still has open, and its script history.
     */
    public static class InDesignServerDetails implements Serializable {
        private static final long serialVersionUID = 4035584974779748756L;

        private String serverUrl;
        private InDesignServerState serverState;
        /**
         * Both lists start empty because toJson iterates them without a null check. A caller
         * replacing them through the setters must pass non-null lists.
         */
        private List<String> connectionLocks = new ArrayList<>();
        private List<Long> orphanedServerDocIds = new ArrayList<>();
        private InDesignServerScriptHistory scriptHistory;
        
        public String getServerUrl() {
            return serverUrl;
        }
        
        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }
        
        public List<Long> getOrphanedServerDocIds() {
            return orphanedServerDocIds;
        }
        
        public void setOrphanedServerDocIds(List<Long> orphanedServerDocIds) {
            this.orphanedServerDocIds = orphanedServerDocIds;
        }
        
        public List<String> getConnectionLocks() {
            return connectionLocks;
        }

        public void setConnectionLocks(List<String> connectionLocks) {
            this.connectionLocks = connectionLocks;
        }

        public void setServerState(InDesignServerState serverState) {
            this.serverState = serverState;
        }

        public InDesignServerScriptHistory getScriptHistory() {
            return scriptHistory;
        }

        public void setScriptHistory(InDesignServerScriptHistory scriptHistory) {
            this.scriptHistory = scriptHistory;
        }
        

        
        /**
         * The "orphanedServerDocIds" and "connectionLocks" arrays are always present, possibly
         * empty. "serverState" and "scriptHistory" are left out entirely when null rather than
         * written as JSON null.
         */
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("serverUrl", serverUrl);
            
            if (serverState != null) {
                json.add("serverState", serverState.toJson());
            }
            
            JsonArray orphanedServerDocIdsArray = new JsonArray();
            for (Long orphanedServerDocId : orphanedServerDocIds) {
                orphanedServerDocIdsArray.add(orphanedServerDocId);
            }
            json.add("orphanedServerDocIds", orphanedServerDocIdsArray);
            
            JsonArray connetionLocksArray = new JsonArray();
            for (String connectionLock : connectionLocks) {
                connetionLocksArray.add(connectionLock);
            }
            json.add("connectionLocks", connetionLocksArray);
            
            if (scriptHistory != null) {
                json.add("scriptHistory", scriptHistory.toJson());
            }
            
            
            return json;
        }
    }
    
    /**
     * Records one connection to an InDesign Server document. openDate, closedDate and timeToLive
     * may be null, and toJson derives the age fields from them.
     */
    public static class InDesignServerConnectionDetails implements Serializable {
        private static final long serialVersionUID = -5501890443983551674L;
        
        private String id;       
        private long serverDocId;
        /**
         * Written to JSON under the key "serverSessionId", not "sessionID".
         */
        private long sessionID;
        private boolean isOpen;
        
        private String serverUrl;
        private String workspacePath;
        private String artworkDocName;
        private String docVersionId;
        private Date openDate;
        private Date closedDate;
        private Duration timeToLive;
        
        public String getId() {
            return id;
        }
        
        public void setId(String id) {
            this.id = id;
        }


        public String getServerUrl() {
            return serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public String getWorkspacePath() {
            return workspacePath;
        }

        public void setWorkspacePath(String workspacePath) {
            this.workspacePath = workspacePath;
        }

        public String getArtworkDocName() {
            return artworkDocName;
        }

        public void setArtworkDocName(String artworkDocName) {
            this.artworkDocName = artworkDocName;
        }

        public String getDocVersionId() {
            return docVersionId;
        }

        public void setDocVersionId(String docVersionId) {
            this.docVersionId = docVersionId;
        }

        public Date getOpenDate() {
            return openDate;
        }

        public void setOpenDate(Date openDate) {
            this.openDate = openDate;
        }

        public Date getClosedDate() {
            return closedDate;
        }

        public void setClosedDate(Date closedDate) {
            this.closedDate = closedDate;
        }

        public Duration getTimeToLive() {
            return timeToLive;
        }
        
        public void setTimeToLive(Duration timeToLive) {
            this.timeToLive = timeToLive;
        }
        
        public long getServerDocId() {
            return serverDocId;
        }

        public void setServerDocId(long serverDocId) {
            this.serverDocId = serverDocId;
        }

        public long getSessionID() {
            return sessionID;
        }

        public void setSessionID(long sessionID) {
            this.sessionID = sessionID;
        }
        

        /**
         * Dates use a formatter created for this call, in the JVM default time zone, for example
         * "2000-01-02 13:04:05". The date and duration keys are left out when their source values
         * are null.
         */
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("serverDocId", serverDocId);
            json.addProperty("serverSessionId", sessionID);
            json.addProperty("isOpen", isOpen);
            json.addProperty("serverUrl", serverUrl);
            json.addProperty("workspacePath", workspacePath);
            json.addProperty("artworkDocName", artworkDocName);
            json.addProperty("docVersionId", docVersionId);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (openDate != null) {
                json.addProperty("openDate", dateFormat.format(openDate));
            }
            if (closedDate != null) {
                json.addProperty("closedDate", dateFormat.format(closedDate));
            }
            if (timeToLive != null) {
                json.addProperty("ttl", formatDuration(timeToLive));
            }
            if (openDate != null) {
                // "age" is measured from openDate to the current time on every call, so two calls
                // on the same object give different values. It is reported even for closed
                // connections.
                Duration ageDuration = java.time.Duration.between(openDate.toInstant(), (new Date()).toInstant());
                json.addProperty("age", formatDuration(ageDuration));
                if (closedDate != null) {
                    // "connectionAge" needs both dates and is the open-to-closed span. If
                    // closedDate is earlier than openDate the span is negative and is formatted
                    // with a leading minus.
                    Duration conAgeDuration = java.time.Duration.between(openDate.toInstant(), closedDate.toInstant());
                    json.addProperty("connectionAge", formatDuration(conAgeDuration));
                }
            }
            return json;
        }
        
        /**
         * Formats whole seconds as H:MM:SS, with hours unbounded and the sign applied to the whole
         * value. For example, 3725 s gives "1:02:05", 90000 s gives "25:00:00" and -90 s gives
         * "-0:01:30". Only getSeconds is used, so the nanosecond part is dropped and 1.9 s prints
         * as "0:00:01".
         */
        public static String formatDuration(Duration duration) {
            long seconds = duration.getSeconds();
            long absSeconds = Math.abs(seconds);
            String positive = String.format("%d:%02d:%02d", absSeconds / 3600, (absSeconds % 3600) / 60, absSeconds % 60);
            return seconds < 0 ? "-" + positive : positive;
        }
        
        
    }
    
    private String wcrServerName;
    private String wcrServerSession;
    /**
     * Set independently of openConnections and closedConnections. Nothing here keeps these counts
     * equal to the list sizes.
     */
    private int nOpenConnections;
    private int nClosedConnections;

    /**
     * Each list starts empty because toJson loops over all three lists without null checks.
     */
    private List<InDesignServerDetails> serverDetails = new ArrayList<>();    
    private List<InDesignServerConnectionDetails> openConnections = new ArrayList<>();
    private List<InDesignServerConnectionDetails> closedConnections = new ArrayList<>();   
    
    
    public String getWcrServerName() {
        return wcrServerName;
    }

    public void setWcrServerName(String wcrServerName) {
        this.wcrServerName = wcrServerName;
    }

    public String getWcrServerSession() {
        return wcrServerSession;
    }

    public void setWcrServerSession(String wcrServerSession) {
        this.wcrServerSession = wcrServerSession;
    }

    public int getnOpenConnections() {
        return nOpenConnections;
    }

    public void setnOpenConnections(int nOpenConnections) {
        this.nOpenConnections = nOpenConnections;
    }

    public int getnClosedConnections() {
        return nClosedConnections;
    }

    public void setnClosedConnections(int nClosedConnections) {
        this.nClosedConnections = nClosedConnections;
    }

    public List<InDesignServerDetails> getServerDetails() {
        return serverDetails;
    }

    public void setServerDetails(List<InDesignServerDetails> serverDetails) {
        this.serverDetails = serverDetails;
    }

    public List<InDesignServerConnectionDetails> getOpenConnections() {
        return openConnections;
    }

    public void setOpenConnections(List<InDesignServerConnectionDetails> openConnections) {
        this.openConnections = openConnections;
    }

    public List<InDesignServerConnectionDetails> getClosedConnections() {
        return closedConnections;
    }

    public void setClosedConnections(List<InDesignServerConnectionDetails> closedConnections) {
        this.closedConnections = closedConnections;
    }


    
    /**
     * Top-level JSON keeps the order of scalar fields, then server details, then open and closed
     * connections. Each list element is rendered through its own toJson, so the nested rules about
     * omitted keys apply there.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        
        json.addProperty("wcrServer", wcrServerName);
        json.addProperty("wcrServerSession", wcrServerSession);
        json.addProperty("nOpenConnections", nOpenConnections);
        json.addProperty("nClosedConnections", nClosedConnections);
        
        JsonArray serverDetailsArray = new JsonArray();
        for (InDesignServerDetails serverDetail : serverDetails) {
            serverDetailsArray.add(serverDetail.toJson());
        }
        json.add("serverDetails", serverDetailsArray);
        
        JsonArray openConnectionsArray = new JsonArray();
        for (InDesignServerConnectionDetails connection : openConnections) {
            openConnectionsArray.add(connection.toJson());
        }
        json.add("openConnections", openConnectionsArray);
        
        JsonArray closedConnectionsArray = new JsonArray();
        for (InDesignServerConnectionDetails connection : closedConnections) {
            closedConnectionsArray.add(connection.toJson());
        }
        json.add("closedConnections", closedConnectionsArray);
        
        
        return json;
    }
}
