<#assign m = i2cMasterFunctions>
#include "${m.typeheader}"

${m.operations} ${m.returnStop}(void *p)  { return ${m.istop}; }
${m.operations} ${m.returnReset}(void *p) { return ${m.reset_link}; }
${m.operations} ${m.restartWrite}(void *p) { return ${m.restart_write}; }
${m.operations} ${m.restartRead}(void *p)  { return ${m.restart_read}; }
