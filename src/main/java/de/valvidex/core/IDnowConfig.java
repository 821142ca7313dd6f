package de.valvidex.core;

import de.valvidex.core.network.ServerEnvironment;

import java.util.ArrayList;
import java.util.List;

public class IDnowConfig {
    public String token;
    public String language;
    public boolean routedSession;
    public String applicant;
    public boolean loggingEnabled;
    public List<ServerEnvironment> customEnvironments = new ArrayList<>();
}
