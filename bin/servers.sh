#!/bin/bash
# Installs (when missing) and starts (when not running) Redis, PostgreSQL 15, RabbitMQ and ZooKeeper for tests and CI; run as root.
set -e
cd "$(dirname "$0")/.."
export DEBIAN_FRONTEND=noninteractive

up() { (echo > "/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_for() { # NAME SECONDS COMMAND...: retry COMMAND each second, fail after SECONDS
  local name=$1 secs=$2 i; shift 2
  for ((i = 0; i < secs; i++)); do "$@" >/dev/null 2>&1 && return 0; sleep 1; done
  echo "servers.sh: $name not ready after ${secs}s" >&2; return 1
}

# Install what is missing
missing=
command -v redis-server >/dev/null || missing+=" redis-server"
[ -x /usr/lib/postgresql/15/bin/postgres ] || missing+=" postgresql"
command -v rabbitmq-server >/dev/null || missing+=" rabbitmq-server"
command -v curl >/dev/null || missing+=" curl"
command -v java >/dev/null || missing+=" default-jdk-headless"
command -v mvn >/dev/null || missing+=" maven"
if [ -n "$missing" ]; then
  apt-get update -q
  apt-get install -y -q $missing
fi

# Redis on 127.0.0.1:6379
if ! up 6379; then
  redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --dir /tmp --logfile /tmp/redis.log
  wait_for redis 60 redis-cli -h 127.0.0.1 -p 6379 ping
fi

# PostgreSQL 15 on 127.0.0.1:5432, role and database eye/eye
if ! up 5432; then
  pg_lsclusters -h | grep -q '^15 *main ' || pg_createcluster 15 main
  pg_ctlcluster 15 main start
fi
wait_for postgresql 60 pg_isready -q -h 127.0.0.1 -p 5432
pgq() { runuser -u postgres -- psql -p 5432 -qtAc "$1"; }
[ "$(pgq "select 1 from pg_roles where rolname = 'eye'")" = 1 ] || pgq "create role eye login password 'eye'"
[ "$(pgq "select 1 from pg_database where datname = 'eye'")" = 1 ] || pgq "create database eye owner eye"

# RabbitMQ: AMQP on 5672, management API on 15672 (guest/guest)
if ! up 15672; then
  if up 5672; then
    rabbitmqctl -q await_startup --timeout 60
    rabbitmq-plugins -q enable rabbitmq_management >/dev/null
  else
    rabbitmq-plugins -q enable --offline rabbitmq_management >/dev/null
    rabbitmqctl -q start_app >/dev/null 2>&1 || rabbitmq-server -detached
  fi
  wait_for rabbitmq 90 curl -fsu guest:guest http://127.0.0.1:15672/api/overview \
    || { tail -20 /var/log/rabbitmq/startup_* >&2; exit 1; }
fi

# ZooKeeper on 2181, from the jar Maven resolves for this project; ready once it answers srvr with its Mode
zk_ok() { timeout 5 bash -c 'exec 3<>/dev/tcp/127.0.0.1/2181; echo srvr >&3; cat <&3' 2>/dev/null | grep -q '^Mode:'; }
if ! zk_ok; then
  cp=/tmp/eye-zookeeper.classpath
  mvn -q -B dependency:build-classpath -Dmdep.outputFile=$cp
  mkdir -p /tmp/eye-zookeeper-data
  printf '%s\n' dataDir=/tmp/eye-zookeeper-data clientPort=2181 clientPortAddress=127.0.0.1 \
    admin.enableServer=false 4lw.commands.whitelist=srvr > /tmp/eye-zookeeper.cfg
  nohup java -cp "$(cat $cp)" org.apache.zookeeper.server.ZooKeeperServerMain /tmp/eye-zookeeper.cfg \
    </dev/null >/tmp/eye-zookeeper.log 2>&1 &
  wait_for zookeeper 60 zk_ok || { tail -20 /tmp/eye-zookeeper.log >&2; exit 1; }
fi
echo "servers.sh: redis, postgresql, rabbitmq and zookeeper are running"
