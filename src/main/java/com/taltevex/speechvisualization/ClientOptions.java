/*
 * Wraps one client's Speech Visualization plugin data in typed getters and setters, and derives
 * template parameters and a default model variant from those settings. Instances come only from
 * the static get method, which caches one per client. Each getter reads a key from the client's
 * plugin property map and falls back to a built-in or global default. The constructor looks the
 * map up through SpeechVisualizationGame.game(), so the game object must already have been
 * constructed before any options are requested.
 */
package com.taltevex.speechvisualization;

import com.taltevex.clientmanager.ClientManager;
import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.PropertyMap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ClientOptions {
    
    /**
     * Maps each Client to a SoftReference of its options. The weak keys let entries disappear once
     * a client is no longer reachable. The soft values let the options be reclaimed under memory
     * pressure and rebuilt on the next get.
     */
    private static Map _cachedOpts = new WeakHashMap();
    
    private Client _client;
    private PropertyMap _cdata;
    
    /**
     * Synchronizing on the cache makes the lookup and the insertion one atomic step. Concurrent
     * callers therefore share a single instance while its soft reference survives, and a missing
     * or cleared reference is replaced with a fresh instance.
     */
    public static ClientOptions get(Client client) {
        synchronized (_cachedOpts) {
            SoftReference sr = (SoftReference)_cachedOpts.get(client);
            Object opts = sr != null ? sr.get() : null;
            if (opts == null) {
                opts = new ClientOptions(client);
                _cachedOpts.put(client, new SoftReference(opts));
            }
            return (ClientOptions)opts;
        }
    }
    
    private ClientOptions(Client c) {
        _client = c;
        // The plugin data is fetched once per instance and held, so every getter and setter reads
        // and writes this same property map.
        _cdata = c.getPluginData(SpeechVisualizationGame.game());
    }
    
    public Client getClient() {
        return _client;
    }
    
    // ================================================================================
    // Client profile options for Speech Visualization
    // ================================================================================
    
    public boolean isPostPubescent() {
        Boolean b = (Boolean)_cdata.safeGet("isPostPubescent", Boolean.class, new Boolean(false));
        return b.booleanValue();
    }
    public void setPostPubescent(boolean postPubescent) {
        _cdata.put("isPostPubescent", new Boolean(postPubescent));
    }
    
    public static final int KINDERGARTEN = 0;
    public static final int ADULT = 13;
    /**
     * The default equals KINDERGARTEN, so an unset grade and an explicit kindergarten grade read
     * back identically as 0.
     */
    public int getGradeLevel() {
        return ((Integer)_cdata.safeGet("gradeLevel", Integer.class, new Integer(KINDERGARTEN))).intValue();
    }
    public void setGradeLevel(int grade) {
        _cdata.put("gradeLevel", new Integer(grade));
    }
    
    // Per-client conversation volume range; falls back to the global options
    // when no custom range has been stored.
    public boolean hasCustomConversationRange() {
        // True as soon as either key exists. If only one end is stored, the other getter still
        // returns the global value for its end.
        return _cdata.containsKey("minConversationVolume")
            || _cdata.containsKey("maxConversationVolume");
    }
    public short getMinConversationVolume() {
        // The value is stored as an Integer and narrowed back to short here. A value written
        // through the short-typed setter round-trips unchanged.
        return (short)((Integer)_cdata.safeGet("minConversationVolume", 
            Integer.class, new Integer(SpeechVisualization.getOptions().getMinConversationVolume())))
            .intValue();
    }
    public short getMaxConversationVolume() {
        return (short)((Integer)_cdata.safeGet("maxConversationVolume", 
            Integer.class, new Integer(SpeechVisualization.getOptions().getMaxConversationVolume())))
            .intValue();
    }
    public void setConversationVolumeRange(short min, short max) {
        // Both keys are always written together, so after this call hasCustomConversationRange is
        // true until clearConversationVolumeRange removes both keys.
        _cdata.put("minConversationVolume", new Integer(min));
        _cdata.put("maxConversationVolume", new Integer(max));
    }
    public void clearConversationVolumeRange() {
        _cdata.remove("minConversationVolume");
        _cdata.remove("maxConversationVolume");
    }
    
    public int getMinPitch() {
        return ((Integer)_cdata.safeGet("minPitch", Integer.class, new Integer(120))).intValue();
    }
    public int getMaxPitch() {
        return ((Integer)_cdata.safeGet("maxPitch", Integer.class, new Integer(800))).intValue();
    }
    public void setPitchRange(int min, int max) {
        _cdata.put("minPitch", new Integer(min));
        _cdata.put("maxPitch", new Integer(max));
    }
    
    public void setReadingFontSize(float size) {
        _cdata.put("readingFontSize", new Float(size));
    }
    public float getReadingFontSize() {
        return ((Float)_cdata.safeGet("readingFontSize", Float.class, new Float(16f))).floatValue();
    }
    
    // ================================================================================
    // Simple helper functions that use options from this class
    // ================================================================================
    
    public HashMap makeParams() {
        // Builds string-valued parameters from the client record and these options. Age is
        // truncated by the int cast, so 7.9 becomes "7". Grade 0 becomes "K/pre-K", and any other
        // grade becomes its number. Sex code 0 becomes "male", and any other code becomes
        // "female".
        HashMap params = new HashMap();
        params.put("AGE", ""+(int)_client.getAge());
        if (getGradeLevel() == KINDERGARTEN)
            params.put("GRADE", "K/pre-K");
        else
            params.put("GRADE", ""+getGradeLevel());
        params.put("SEX", _client.getSex() == 0 ? "male" : "female");
        params.put("AGEGROUP", isPostPubescent() ? "adult" : "child");
        params.put("AGEGROUP_PLURAL", isPostPubescent() ? "adults" : "children");
        return params;
    }
    
    /**
     * Returns only "Adult Male" or "Adult Female". The guest client and every client who is not
     * post-pubescent get "Adult Female". Post-pubescent clients get a variant matching their sex
     * code. The guest test compares references, and any exception from the database lookup is
     * ignored so that the normal rules apply.
     */
    public String defaultModelVariant() {
        String variant = "";
        
        try {
            // The guest client always uses the adult female model
            Client guest = ClientManager.getDatabase().getGuestClient();
            if (_client == guest) {
                return "Adult Female";
            }
        } catch (Exception e) {}
        
        if (isPostPubescent()) {
            variant = "Adult";
        } else {
            return "Adult Female";
        }
        
        // Adults get a model matching their sex
        if (_client.getSex() == 0)
            variant += " Male";
        else
            variant += " Female";
        
        return variant;
    }
}
