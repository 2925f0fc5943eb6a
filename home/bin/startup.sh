#!/bin/sh
# Starts the EAI server with this folder's parent as EAI_HOME (build first: mvn -B -q package -DskipTests).
cd "$(dirname "$0")"
EAI_HOME=$(cd .. && pwd)
BUILD="$EAI_HOME/../target"
# The RMI service entry installs a security manager: the policy keeps the platform's permissions.
JAVA_OPTS="-Djava.security.policy=$EAI_HOME/conf/eai.policy -Djava.rmi.server.hostname=127.0.0.1 $JAVA_OPTS"
exec java -cp "$EAI_HOME/conf:$BUILD/classes:$BUILD/lib/*" \
    -DEAI_HOME="$EAI_HOME" -Dlog.context.manager=com.dc.log.LogContextManagerImpl \
    -Deai_id=1 -Dh2.bindAddress=127.0.0.1 -Djava.library.path="$BUILD/native" \
    -Dalgorithm.dcc=001 -Dlocal_node_id=001 \
    $JAVA_OPTS ${EAI_MAIN:-com.dc.eai.startup.Bootstrap} "$@"
