#!/usr/bin/env bash
# Starts ZooKeeper (localhost:2181) and one Kafka broker (localhost:9092) in the background from the
# project's runtime classpath, or stops them again: ./broker.sh start | stop
set -e
cd "$(dirname "$0")"
run=target/broker

wait_port() {
	for _ in $(seq 60); do
		(exec 3<>"/dev/tcp/localhost/$1") 2>/dev/null && return 0
		sleep 1
	done
	echo "nothing answers on port $1, see $run/*.log" >&2
	return 1
}

case "$1" in
start)
	mkdir -p $run
	mvn -B -q -Dstyle.color=never compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
	cp="target/classes:$(cat target/classpath.txt)"
	java -Dzookeeper.admin.enableServer=false -cp "$cp" org.apache.zookeeper.server.ZooKeeperServerMain 2181 $run/zookeeper > $run/zookeeper.log 2>&1 &
	echo $! > $run/zookeeper.pid
	wait_port 2181
	java -cp "$cp" kafka.Kafka config/server.properties > $run/kafka.log 2>&1 &
	echo $! > $run/kafka.pid
	wait_port 9092
	echo "ZooKeeper on localhost:2181 and Kafka on localhost:9092 are up"
	;;
stop)
	for p in kafka zookeeper; do
		if [ -f $run/$p.pid ]; then
			pid=$(cat $run/$p.pid)
			kill "$pid" 2>/dev/null || true
			while kill -0 "$pid" 2>/dev/null; do sleep 1; done
			rm $run/$p.pid
		fi
	done
	echo "stopped"
	;;
*)
	echo "usage: $0 start | stop" >&2
	exit 2
	;;
esac
