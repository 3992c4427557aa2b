<#include "model.inc.ftl">
<#-- Data visualizer serial connection of the stream -->
port=${mtouch.dataStreamer.EUSART_name}
baud=38400
start=0x03
end=0xFC
